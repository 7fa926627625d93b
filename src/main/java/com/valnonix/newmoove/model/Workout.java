/*
 * Models one planned training session and builds it from a JSON object. parseWorkout copies the
 * JSON fields with empty-string, zero or false defaults and strips a path prefix from the links.
 * It also looks up the category icon through DataManager and derives a Date and a weekday number
 * from the planned date text. courseType, videoUrlmp4, calories, week and categoryIndex are not
 * filled by the parser and keep their defaults until a setter is called.
 */
package com.valnonix.newmoove.model;

import android.text.TextUtils;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.manager.DataManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Workout implements Serializable {
    private String trainingProgressId;
    private String courseType;
    private String categoryId;
    private String trainingLink;
    private String episodeLink;
    private String trainingPlanEntryId;
    private String videoUrlHls;
    private String videoUrlmp4;
    private String imageUrl;
    /**
     * Raw date text as received, expected as day.month.year; parseWorkout derives
     * plannedTrainingDate and plannedTrainingDay from it.
     */
    private String plannedTrainingDateString;
    private String plannedTrainingTime;
    private Date plannedTrainingDate;
    /**
     * Weekday after mapping through Constants.DAYS_OF_WEAK. It stays 0 when the date text is empty
     * or fails to parse.
     */
    private int plannedTrainingDay;
    /**
     * Drawable resource id taken from the category; it stays 0 when categoryId is empty.
     */
    private int iconResId;
    private String title;
    private String trainingShortTitle;
    private boolean completed;
    private int categoryIndex;
    private int duration;
    private int calories;
    private boolean isRated;
    private int week;

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public String getVideoUrlHls() {
        return videoUrlHls;
    }

    public void setVideoUrlHls(String videoUrlHls) {
        this.videoUrlHls = videoUrlHls;
    }

    public String getVideoUrlmp4() {
        return videoUrlmp4;
    }

    public void setVideoUrlmp4(String videoUrlmp4) {
        this.videoUrlmp4 = videoUrlmp4;
    }

    public String getTrainingProgressId() {
        return trainingProgressId;
    }

    public void setTrainingProgressId(String trainingProgressId) {
        this.trainingProgressId = trainingProgressId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTrainingLink() {
        return trainingLink;
    }

    public void setTrainingLink(String trainingLink) {
        this.trainingLink = trainingLink;
    }

    public String getEpisodeLink() {
        return episodeLink;
    }

    public void setEpisodeLink(String episodeLink) {
        this.episodeLink = episodeLink;
    }

    public String getTrainingPlanEntryId() {
        return trainingPlanEntryId;
    }

    public void setTrainingPlanEntryId(String trainingPlanEntryId) {
        this.trainingPlanEntryId = trainingPlanEntryId;
    }

    public Date getPlannedTrainingDate() {
        return plannedTrainingDate;
    }

    public void setPlannedTrainingDate(Date plannedTrainingDate) {
        this.plannedTrainingDate = plannedTrainingDate;
    }

    public String getPlannedTrainingDateString() {
        return plannedTrainingDateString;
    }

    public void setPlannedTrainingDateString(String plannedTrainingDateString) {
        this.plannedTrainingDateString = plannedTrainingDateString;
    }

    public int getPlannedTrainingDay() {
        return plannedTrainingDay;
    }

    public void setPlannedTrainingDay(int plannedTrainingDay) {
        this.plannedTrainingDay = plannedTrainingDay;
    }

    public String getPlannedTrainingTime() {
        return plannedTrainingTime;
    }

    public void setPlannedTrainingTime(String plannedTrainingTime) {
        this.plannedTrainingTime = plannedTrainingTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getTrainingShortTitle() {
        return trainingShortTitle;
    }

    public void setTrainingShortTitle(String trainingShortTitle) {
        this.trainingShortTitle = trainingShortTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setRated(boolean isRated) {
        this.isRated = isRated;
    }

    public boolean isRated() {
        return isRated;
    }

    /**
     * optString returns the fallback for a missing key, so each string the parser sets is
     * non-null. A JSON null comes back from optString as the text "null", which is why episodeLink
     * is checked with isNull first.
     */
    public static Workout parseWorkout(JSONObject workoutJson) {
        Workout w = new Workout();
        w.setTitle(workoutJson.optString("title", ""));
        w.setTrainingProgressId(workoutJson.optString("trainingProgressId", ""));
        w.setVideoUrlHls(workoutJson.optString("videoUrlHls", ""));
        // replace removes every occurrence of /sites/default, so a link such as
        // /sites/default/files/a.mp4 becomes /files/a.mp4.
        w.setTrainingLink(workoutJson.optString("trainingLink", "").replace("/sites/default", ""));
        // A missing or null episodeLink leaves the field null rather than empty.
        if (!workoutJson.isNull("episodeLink")) {
            w.setEpisodeLink(workoutJson.optString("episodeLink", "").replace("/sites/default", ""));
        }
        w.setTrainingPlanEntryId(workoutJson.optString("trainingPlanEntryId", ""));
        w.setCategoryId(workoutJson.optString("categoryId", ""));
        w.setImageUrl(workoutJson.optString("imageUrl", ""));
        w.setPlannedTrainingDateString(workoutJson.optString("plannedTrainingDate", ""));
        w.setPlannedTrainingTime(workoutJson.optString("plannedTrainingTime", ""));
        // The value is compared as text ignoring case, so a JSON boolean true and the string
        // "TRUE" both count as completed. Anything else is false.
        w.setCompleted(workoutJson.optString("completed", "false").equalsIgnoreCase("true"));
        w.setTrainingShortTitle(workoutJson.optString("trainingTitle", ""));
        w.setDuration(workoutJson.optInt("duration", 0));
        w.setRated(workoutJson.optBoolean("rated", false));
        // The icon is looked up only when a category id is present. imageResId is read straight
        // from the result of getCategoryById.
        if(!TextUtils.isEmpty(w.getCategoryId())) {
            int imageResId = DataManager.getCategoryById(w.getCategoryId()).imageResId;
            w.setIconResId(imageResId);
        }
        if (!TextUtils.isEmpty(w.getPlannedTrainingDateString())) {
            try {
                // SimpleDateFormat uses the device default locale and is lenient by default, so
                // out-of-range day or month values roll over instead of failing.
                DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                Date workoutTrainingDate = sdf.parse(w.getPlannedTrainingDateString());
                w.setPlannedTrainingDate(workoutTrainingDate);
                if (workoutTrainingDate != null) {
                    // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday whatever the locale. The
                    // German locale changes week rules such as the first day, not this number.
                    Calendar c = Calendar.getInstance(Locale.GERMANY);
                    c.setTimeInMillis(workoutTrainingDate.getTime());
                    int plannedDay = c.get(Calendar.DAY_OF_WEEK);
                    // Converts the Calendar weekday into the day number stored on the workout,
                    // using Constants.DAYS_OF_WEAK.
                    plannedDay = Constants.DAYS_OF_WEAK.get(plannedDay);
                    w.setPlannedTrainingDay(plannedDay);
                }
            } catch (ParseException e) {
                // For unparsable text the date falls back to the current moment while
                // plannedTrainingDay stays 0.
                e.printStackTrace();
                w.setPlannedTrainingDate(new Date());
            }
        }
        return w;
    }
}
