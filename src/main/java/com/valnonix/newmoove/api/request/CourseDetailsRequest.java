/*
 * Posts a training link to fetch one course's details, and parse turns the "result" object into a
 * Course with full info. The static helpers parseCourse, parseEpisode, parseReview and
 * getTimeInFormat are shared: CourseSearchRequest and FavouritesRequest call parseCourse with
 * idFullInfo false for list entries. A missing or non-object JSON input yields an empty model
 * object rather than null.
 */
package com.valnonix.newmoove.api.request;

import android.text.TextUtils;
import android.util.Log;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.Episode;
import com.valnonix.newmoove.model.Review;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsRequest extends BaseRequest {

    private static final String PARAM_TRAINING_LINK = "trainingLink";

    private String trainingLink;

    public CourseDetailsRequest(String trainingLink) {
        super(BaseRequest.REQUEST_TYPE_POST);
        // Removes "/sites/default/" wherever it appears before the link is sent.
        this.trainingLink = trainingLink.replace("/sites/default/", "");
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.COURSE_DETAILS;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_TRAINING_LINK, trainingLink);
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        CourseDetailsResponse response = new CourseDetailsResponse();

        Course course = parseCourse(json.optJSONObject("result"), true);
        response.setCourse(course);

        return response;
    }

    /**
     * Maps a course object into a Course. A null object returns a blank Course. With idFullInfo
     * false only the list fields are read, and with true the detail fields, episodes and reviews
     * are read as well.
     */
    public static Course parseCourse(JSONObject object, boolean idFullInfo) {
        Course course = new Course();

        if (object != null) {
            course.setId(object.optString("id"));
            // optString gives "" for a missing key, so an absent or empty id falls back to
            // trainingId.
            if (TextUtils.isEmpty(course.getId())) {
                course.setId(object.optString("trainingId"));
            }
            course.setDuration(object.optString("duration"));

            if (object.has("title")) {
                course.setTitle(object.optString("title"));
            }
            // If both keys are present, "name" wins because it is applied second; the same holds
            // for "favourite" over "isFavourit".
            if (object.has("name")) {
                course.setTitle(object.optString("name"));
            }

            course.setDescription(object.optString("description"));

            if (object.has("isFavourit")) {
                course.setFavourit(object.optBoolean("isFavourit"));
            }
            if (object.has("favourite")) {
                course.setFavourit(object.optBoolean("favourite"));
            }

            // Only set when the key exists, otherwise Course keeps its own default.
            if (object.has("isCompleted")) {
                course.setCompleted(object.optBoolean("isCompleted"));
            }

            // The level value, defaulting to "0", is the kind only in list mode; with idFullInfo
            // true it is replaced by the "kind" field, which is "" if missing.
            course.setKind(object.optString("level", "0"));
            // Strips "sites/default/" with no leading slash, unlike the constructor's pattern.
            course.setImageURL(object.optString("imageURL", "").replace("sites/default/", ""));
            course.setTrainer(object.optString("trainer"));
            course.setTrainingLink(object.optString("trainingLink"));

            if (idFullInfo) {
                course.setTeaserVideoUrl(object.optString("teaserVideoUrl"));
                course.setEquipment(object.optString("equipment"));
                course.setSubHeadline(object.optString("subHeadline"));
                course.setKind(object.optString("kind"));
                course.setBonuspoints(object.optString("bonuspoints"));
                course.setRating(object.optString("rating"));
                course.setZone(object.optString("zone"));

                JSONArray jsonEpisodes = object.optJSONArray("episodes");
                if (jsonEpisodes != null) {
                    // A non-object entry gives null from optJSONObject, and parseEpisode turns
                    // that into an empty Episode, so the list length matches the array.
                    ArrayList<Episode> episodes = new ArrayList<>(jsonEpisodes.length());

                    for (int i = 0; i < jsonEpisodes.length(); i++) {
                        Episode episode = parseEpisode(jsonEpisodes.optJSONObject(i));
                        episodes.add(episode);
                    }

                    course.setEpisodes(episodes);
                }

                JSONArray jsonReviews = object.optJSONArray("ratings");
                if (jsonReviews != null) {
                    ArrayList<Review> reviews = new ArrayList<>(jsonReviews.length());

                    for (int i = 0; i < jsonReviews.length(); i++) {
                        // Caps reviews at 200: an array of 350 ratings yields 200 Review objects.
                        if(i == 200)break;
                        Review review = parseReview(jsonReviews.optJSONObject(i));
                        reviews.add(review);
                    }
                    course.setReviews(reviews);
                    Log.v("WWWW", "REVIEWS COUNT: " + reviews.size());
                }
            }
        }
        return course;
    }

    public static Episode parseEpisode(JSONObject object) {
        Episode episode = new Episode();

        if (object != null) {
            episode.setDescription(object.optString("description"));
            episode.setCalories(object.optString("calories"));
            episode.setVideoURL(object.optString("videoURL"));
            episode.setEpisodeLink(object.optString("episodeLink"));
        }

        return episode;
    }

    public static Review parseReview(JSONObject object) {
        Review review = new Review();

        if (object != null) {
            review.setText(object.optString("text"));
            review.setDate(getTimeInFormat(object.optString("date")));
            review.setNickname(object.optString("nickname"));
        }

        return review;
    }

    /**
     * Reads a timestamp shaped "yyyy-MM-dd HH:mm:ss" followed by a literal ".0" and rewrites it as
     * "dd.MM.yyyy". Input that does not match, including "", prints the stack trace and returns
     * "".
     */
    public static String getTimeInFormat(String string) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.0'");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy");
        try {
            Date future = sdf.parse(string);
            result = newFormat.format(future);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public class CourseDetailsResponse extends BaseResponse {

        private Course course;

        public void setCourse(Course course) {
            this.course = course;
        }

        public Course getCourse() {
            return course;
        }

    }
}
