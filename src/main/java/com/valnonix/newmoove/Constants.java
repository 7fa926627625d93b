/*
 * Holds app-wide constant values: the preference file name, the portal base URL, fixed German
 * labels for filters with their matching id arrays, stored-value keys, API paths, activity request
 * codes and status codes. Title and id arrays are parallel, so an index chosen from a title list
 * is looked up at the same index in its id list. Adding an entry to one array requires adding it
 * to the other.
 */
package com.valnonix.newmoove;

import android.util.SparseIntArray;

import java.util.Calendar;

public class Constants {

    public static final boolean DEBUG_LOG = true;

    public static final String SHARED_PREFS = "com.valnonix.newmoove.preferences";
    public static final String PLAY_MARKET_LINK = "market://details?id=com.newmoove";
    /**
     * Read once when the class initializes. The system property overrides the default portal
     * address, and later changes to the property do not affect this field or the RequestPath
     * constants built from it.
     */
    public static final String BASE_URL = System.getProperty("newmoove.portal", "https://www.fitness-portal.example");

    public static final String[] CATEGORIES_IDS = {"abd2b4f0-47db-11e4-bfe7-bfe239b048cc",
            "abd2b4f0-47db-11e4-bfe7-bfe239b048cc",
            "9c5ee937-ecac-11df-b373-0024e8eb8d09",
            "a3c8cc9b-ecac-11df-b373-0024e8eb8d09",
            "b98a41e7-ecac-11df-b373-0024e8eb8d09",
            "c06c309b-ecac-11df-b373-0024e8eb8d09",
            "c6cd568f-ecac-11df-b373-0024e8eb8d09",
            "e1537fd3-ecac-11df-b373-0024e8eb8d09",
            "eac76407-ecac-11df-b373-0024e8eb8d09",
            "1e270c59-1539-11e1-a9bd-bfe239b048cc",
            "f0a7c13b-ecac-11df-b373-0024e8eb8d09",
            "00297b3f-ecad-11df-b373-0024e8eb8d09",
            "b524d6c8-2216-11e0-b8cc-f77834bbbd9d"};

    public static final String[] COURSE_LEVEL_TITLES = {"keine Auswahl", "Einsteiger", "Fortgeschritten", "Experten"};

    public static final String[] COUNTRY_TITLES = {"Deutschland", "Österreich", "Schweiz"};

    public static final String[] DAY_TITLES = new String[]{"Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};

    /**
     * Maps java.util.Calendar day constants, where Sunday is 1 and Monday is 2, to a Monday-first
     * 1..7 numbering. For example, Calendar.SUNDAY (1) yields 7. Each value minus one indexes
     * DAY_TITLES, so 7 gives Sonntag.
     */
    public static final SparseIntArray DAYS_OF_WEAK = new SparseIntArray() {
        {
            append(Calendar.MONDAY, 1);
            append(Calendar.TUESDAY, 2);
            append(Calendar.WEDNESDAY, 3);
            append(Calendar.THURSDAY, 4);
            append(Calendar.FRIDAY, 5);
            append(Calendar.SATURDAY, 6);
            // SUNDAY has the smallest key yet is appended last. SparseIntArray.append falls back
            // to an ordinary sorted insert when the key is not above the current largest, so the
            // lookup still works.
            append(Calendar.SUNDAY, 7);
        }
    };


    /**
     * Same length and order as COURSE_LEVEL_TITLES: "keine Auswahl" maps to "-1" and "Experten" to
     * "2".
     */
    public static final String[] COURSE_LEVEL_IDS = {"-1", "0", "1", "2"};

    public static final String[] COURSE_DURATION_TITLES = {"keine Auswahl", "5 min", "10 min", "15 min", "20 min", "25 min", "30 min", "35 min", "40 min", "45 min", "50 min", "1 h", "2 h", "3 h", "4 h"};

    /**
     * Durations in minutes, parallel to COURSE_DURATION_TITLES. Index 0 pairs "keine Auswahl" with
     * "0", index 11 pairs "1 h" with "60", and index 14 pairs "4 h" with "240".
     */
    public static final String[] COURSE_DURATION_IDS = {"0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "60", "120", "180", "240"};

    public static final String[] GOALS = {"Abnehmen", "Körper straffen", "Muskeln aufbauen", "Streching", "Koordination", "Rücken trainieren", "Anti-Age", "Körper & Geist entspannen", "Schön fühlen"};

    public static class Shared {
        /**
         * Key strings for stored values; renaming one means values saved under the old key are no
         * longer found.
         */
        public static final String SESSION = "session_key";
        public static final String USER_ID = "user_id_key";
        public static final String EMAIL = "email_key";
        public static final String NICKNAME = "nickname_key";
        public static final String PASSWORD = "password_key";
        public static final String SELECTED_CATEGORY_INDEX = "selected_category_index_key";
        public static final String ABO_STATUS = "abo_statu_key";
        public static final String IS_RUN_FIRST_TIME = "first_time";
        public static final String PREVIOUS_COURSE_ID = "previous_course_id";
        public static final String SEEK_BAR = "seek_bar";
        public static final String COURSE_ID = "course_id";
    }

    /**
     * API request paths
     */
    public static class RequestPath {
        /**
         * Most entries here are paths without a host. PERFORMANCE_OVERVIEW_GRAPH,
         * MOTIVATION_BOOSTER and NEWS already start with BASE_URL and are complete URLs.
         */
        public static final String CATEGORIES = "/mobileAPI/v1/categories.json";
        public static final String COURSE_DETAILS = "/mobileAPI/v1/coursedetail.json";
        public static final String FACEBOOK_LOGIN = "/mobileAPI/v1/facebookLogin.json";
        public static final String LOGIN = "/mobileAPI/v1/login.json";
        public static final String REGISTRATION = "/mobileAPI/v1/register.json";
        public static final String FAVOURITES = "/mobileAPI/v1/favourites.json";
        public static final String ADD_OWN_WORKOUT = "/mobileAPI/v1/mycourses/own.json";
        /**
         * Both profile constants hold the same path.
         */
        public static final String USER_PROFILE_POST = "/mobileAPI/v1/profile.json";
        public static final String USER_PROFILE_GET = "/mobileAPI/v1/profile.json";
        public static final String USER_DATA = "/mobileAPI/v1/userdata.json";
        public static final String TOGGLE_FAVOURITE = "/mobileAPI/v1/mycourses/togglefavourite.json";
        public static final String COURSE_CREDITS = "/mobileAPI/v1/mycourses/accredit.json";
        public static final String PERFORMANCE_OVERVIEW = "/mobileAPI/v1/TrainingOverview.json";
        /**
         * Format string whose %s placeholder must be filled, for example with String.format,
         * before use.
         */
        public static final String PERFORMANCE_OVERVIEW_GRAPH = BASE_URL + "/res/trainingsleistung-xml/tl_%s.xml";
        public static final String ABSOLVED_WORKOUTS = "/mobileAPI/v1/AbsolvedTrainings.json";
        public static final String COOK_VIDEO_LIST = "/mobileAPI/v1/MooveSlimVideos.xml";
        public static final String TROPHIES_GET = "/mobileAPI/v1/trophies.json";
        public static final String BOUGHT_COURSES = "/mobileAPI/v1/boughtCourses.json";
        public static final String VIDEO = "/mobileAPI/v1/videoUrls.json";
        public static final String RATE_TRAINING = "/mobileAPI/v1/mycourses/traininingrate.json";
        public static final String UPDATE_TRAINING = "/mobileAPI/v1/mycourses/updatetraining.json";
        public static final String COURSE_SEARCH = "/mobileAPI/v1/coursesearch.json";
        public static final String MOTIVATION_BOOSTER = BASE_URL + "/static/admin/csv/booster.json";
        public static final String CHALLENGE_DATES = "/mobileAPI/v1/challenge/challengeTrainingDates.json";
        public static final String CHALLENGE_VALUES = "/mobileAPI/v1/challenge/challengeTrainingValues.json";
        public static final String CHALLENGE_SEND_VALUES = "/mobileAPI/v1/challenge/challengeTraining.json";
        public static final String CHALLENGE_OVERVIEW = "/mobileAPI/v1/challenge/challengeOverview.json";
        public static final String SPECIAL_PROGRAMM = "/mobileAPI/v1/Spezialprogramme.xml";
        /**
         * The query parameters are fixed in the string, including a count of 10.
         */
        public static final String NEWS = BASE_URL + "/magazin/?json=news.get_news&count=10&dev=1&json_unescaped_unicode=1";
        public static final String DIET_PDF = "/mobileAPI/v1/MooveSlimProtocol.json";
        public static final String OUTDOOR_PLAN = "/mobileAPI/v1/outdoorplan.json";
        public static final String INDOOR_PLAN = "/mobileAPI/v1/mycourses/indoorplan.json";
        public static final String WORKOUT_PLAN = "/mobileAPI/v1/mycourses/mytrainingplan.json";

    }

    public static class RequestCode {
        /**
         * The three codes are distinct, so the result of each started screen can be told apart.
         */
        public static final int PLAYER_ACTIVITY = 100;
        public static final int REVIEW_ACTIVITY = 101;
        public static final int ADD_WORKOUT_ACTIVITY = 102;
    }

    public static class AboStatus {
        /**
         * Status codes 0 through 5, one per constant with no gaps.
         */
        public static final int GUEST = 0;
        public static final int ABO_USER = 1;
        public static final int ABO_EXPIRED = 2;
        public static final int TEST_USER = 3;
        public static final int TEST_USER_EXPIRED = 4;
        public static final int IN_APP_PURCHASER = 5;
    }
}
