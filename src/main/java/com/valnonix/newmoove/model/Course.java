/*
 * Serializable course record holding display strings, flags, episodes and reviews, plus helpers
 * that turn some of them into user-facing text. The level is stored as a numeric string in kind
 * and mapped to a title through Constants.COURSE_LEVEL_TITLES. The duration is matched against
 * Constants.COURSE_DURATION_IDS and shown from COURSE_DURATION_TITLES with German unit words.
 * getStatsBuilder gathers the duration, calorie, level, zone, equipment, episode count and bonus
 * point texts into one styled block. Because it calls getDurationString, which can rewrite the
 * duration field, getDuration may return a different value after the stats are built.
 */
package com.valnonix.newmoove.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.util.Utils;
import com.newmoove.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {

	private String id;
	private String duration;
	private String title;
	private String description;
	private String imageURL;
	private String trainer;
	private String kind;
	private String trainingLink;
	private String equipment;
	private String bonuspoints;
	private String rating;
	private String zone;
	private String subHeadline;
	private boolean isActive;
	private boolean isFavourit;
	private boolean isCompleted;

	/**
	 * True only for courses built with the level-only constructor, which leaves every other field
	 * unset.
	 */
	private boolean isDummy;
	
	private String teaserVideoUrl;

	/**
	 * Episodes and reviews start as empty lists so counting and iteration work before any setter
	 * runs; passing null to a setter removes that guarantee.
	 */
	private ArrayList<Episode> episodes = new ArrayList<Episode>(0);
	private ArrayList<Review> reviews = new ArrayList<>(0);

	public Course() {
		isDummy = false;
	}

	/**
	 * Creates a dummy course that carries only a level string in kind, which getKind and
	 * getIntLevel then read.
	 */
	public Course(String level) {
		kind = level;
		isDummy = true;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean isDummy() {
		return isDummy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The stored value is a path appended to the portal host (setting newmoove.portal). A null path
	 * yields the host followed by "null".
	 */
	public String getImageURL() {
		return System.getProperty("newmoove.portal", "https://www.trainingportal.example") + imageURL;
	}

	public void setImageURL(String iamgeURL) {
		this.imageURL = iamgeURL;
	}

	public String getTrainer() {
		return trainer;
	}

	public void setTrainer(String trainer) {
		this.trainer = trainer;
	}

	public String getTrainingLink() {
		return trainingLink;
	}

	public void setTrainingLink(String trainingLink) {
		this.trainingLink = trainingLink;
	}

	public boolean isFavourit() {
		return isFavourit;
	}

	public void setFavourit(boolean isFavourit) {
		this.isFavourit = isFavourit;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	public String getTeaserVideoUrl() {
		return teaserVideoUrl;
	}

	public void setTeaserVideoUrl(String teaserVideoUrl) {
		this.teaserVideoUrl = teaserVideoUrl;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getSubHeadline() {
		return subHeadline;
	}

	public void setSubHeadline(String subHeadline) {
		this.subHeadline = subHeadline;
	}

	/**
	 * Parses kind as an integer and shifts it up by one to index COURSE_LEVEL_TITLES, so kind "2"
	 * gives entry 3. A null or non-numeric kind is caught and gives entry 0 instead.
	 */
	public String getKind() {
		final int index;
		try {
			index = Integer.parseInt(kind);
		} catch (Exception e) {
			return Constants.COURSE_LEVEL_TITLES[0];
		}
		return Constants.COURSE_LEVEL_TITLES[index + 1];
	}
	
	/**
	 * Unlike getKind, this has no fallback: a null or non-numeric kind makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getIntLevel() {
		return Integer.parseInt(kind);
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getBonuspoints() {
		return bonuspoints;
	}

	public void setBonuspoints(String bonuspoints) {
		this.bonuspoints = bonuspoints;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public ArrayList<Episode> getEpisodes() {
		return episodes;
	}

	public void setEpisodes(ArrayList<Episode> episodes) {
		this.episodes = episodes;
	}
	
	public void setReviews(ArrayList<Review> reviews) {
		this.reviews = reviews;
	}
	
	public ArrayList<Review> getReviews() {
		return reviews;
	}

	/**
	 * Takes the first duration id that equals duration ignoring case, falling back to title 0 when
	 * none matches or duration is empty, then swaps the unit word by numeric value. For example,
	 * "60" turns "h" into "Stunde", "90" turns "h" into "Stunden", and "45" turns "min" into
	 * "Minuten".
	 */
	public String getDurationString() {

		int index = 0;

		for (int i = 0; i < Constants.COURSE_DURATION_IDS.length; i++) {
			if (!TextUtils.isEmpty(duration) && duration.equalsIgnoreCase(Constants.COURSE_DURATION_IDS[i])) {
				index = i;
				break;
			}
		}

		String s = Constants.COURSE_DURATION_TITLES[index];

		// This runs after the lookup and writes "0" back into the field for a missing or empty
		// duration, so getDuration returns "0" afterwards. Any other value must be numeric.
		if (TextUtils.isEmpty(duration) || duration.equalsIgnoreCase("null"))
			duration = "0";

		int value = Integer.parseInt(duration);

		// Only the unit of the chosen branch is replaced: from 60 upward only "h" is touched and
		// below 60 only "min", so a title written with the other unit keeps it unchanged.
		if (value == 60) {
			s = s.replace("h", "Stunde");
		} else if (value > 60) {
			s = s.replace("h", "Stunden");
		} else {
			s = s.replace("min", "Minuten");
		}

		return s;
	}

	/**
	 * Uses the calories of the first episode whose value is non-empty, so "250" becomes "ca. 250
	 * kcal"; with no episodes, or none with calories set, it returns "0 kcal". Values are not
	 * summed across episodes.
	 */
	public String getCaloriesString() {

		String s = "0";

		for (Episode e : episodes) {
			if (!TextUtils.isEmpty(e.getCalories())) {
				s = "ca. " + e.getCalories();
				break;
			}
		}

		return s + " kcal";
	}
	

	/**
	 * Builds seven lines of the form "label value", each label taken from a string resource and
	 * styled bold black. The size -1 leaves the text size unchanged.
	 */
	public SpannableStringBuilder getStatsBuilder(Context context) {

		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		int start = 0;
		builder.append(context.getString(R.string.courseAlertViewDuration));
		TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        // The first label starts at offset 0, so its end is just the label length; later spans add
        // start to it.
        builder.setSpan(span, start, context.getString(R.string.courseAlertViewDuration).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		// This call may write "0" back into the duration field when the field is empty.
		builder.append(getDurationString());
		builder.append("\n");

		start = builder.length();
		builder.append(context.getString(R.string.courseAlertViewCalories));
		span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        builder.setSpan(span, start, start+context.getString(R.string.courseAlertViewCalories).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		builder.append(getCaloriesString());
		builder.append("\n");

		start = builder.length();
		builder.append(context.getString(R.string.courseAlertViewLevel));
		span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        builder.setSpan(span, start, start+context.getString(R.string.courseAlertViewLevel).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		// The level comes from getKind, so a non-numeric kind shows the first level title instead
		// of throwing.
		builder.append(Utils.notEmpty(getKind()));
		builder.append("\n");

		start = builder.length();
		builder.append(context.getString(R.string.courseAlertViewArea));
		span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        builder.setSpan(span, start, start+context.getString(R.string.courseAlertViewArea).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		builder.append(Utils.notEmpty(getZone()));
		builder.append("\n");

		start = builder.length();
		builder.append(context.getString(R.string.courseAlertViewTools));
		span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        builder.setSpan(span, start, start+context.getString(R.string.courseAlertViewTools).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		builder.append(Utils.notEmpty(getEquipment()));
		builder.append("\n");

		start = builder.length();
		builder.append(context.getString(R.string.courseAlertViewEpisodes));
		span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        builder.setSpan(span, start, start+context.getString(R.string.courseAlertViewEpisodes).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		// The count is the size of the episode list, so a course with no episodes shows 0.
		builder.append(String.valueOf(getEpisodes().size()));
		builder.append("\n");

		start = builder.length();
		builder.append(context.getString(R.string.courseAlertViewBonusPoints));
		span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
        builder.setSpan(span, start, start+context.getString(R.string.courseAlertViewBonusPoints).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
		builder.append(Utils.notEmpty(getBonuspoints()));
		builder.append("\n");
		return builder;
	}

}
