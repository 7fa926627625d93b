/*
 * Keeps the app's login state, subscription status and course categories, using one private
 * SharedPreferences file for small values and a serialized internal file for category ids. Every
 * accessor fetches the preferences through the AppController singleton, so nothing works before
 * that instance exists. The thirteen categories are built once in a fixed order by getCategories.
 * Their server ids arrive later through addCategoryId, are written by saveCategories and are
 * merged back by restoreCategories. clear() removes credentials, session and cookies, which makes
 * isLoggedIn false and isExpired true until the next login.
 */
package com.valnonix.newmoove.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.menu.MenuManager;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.model.CourseCategory;
import com.newmoove.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

/**
 * Responsible for data storage and retrieve from shared preferences and internal storage
 */
public class DataManager {

    /**
     * Shared, process-wide category list. It stays empty until the first getCategories call fills
     * it, and every other method goes through that call. The same CourseCategory objects are
     * changed in place by addCategoryId, so any holder of this list sees new ids without a reload.
     */
    public static final ArrayList<CourseCategory> categories = new ArrayList<>(14);
    /**
     * Cache filled once by getCategoriesTitles. Its indexes follow the order of the categories
     * list.
     */
    public static String[] categoriesTitles;

    /**
     * Maps each category's default image id, the same ids passed to CourseCategory in
     * getCategories, to its schedule background image. SparseIntArray.get returns 0 for a key that
     * was never put.
     */
    public static SparseIntArray trainingTitleIcons = new SparseIntArray() {
        {
            put(R.drawable.def_img_yoga, R.drawable.schedule_bg_exercise_yoga);
            put(R.drawable.def_img_pilates, R.drawable.schedule_bg_exercise_pilates);
            put(R.drawable.def_img_dance, R.drawable.schedule_bg_exercise_dance);
            put(R.drawable.def_img_bodyshaping, R.drawable.schedule_bg_exercise_bodyshaping);
            put(R.drawable.def_img_muskelaufbau, R.drawable.schedule_bg_exercise_muskelaufbau);
            put(R.drawable.def_img_business_fit, R.drawable.schedule_bg_exercise_business_fit);
            put(R.drawable.def_img_age_fitness, R.drawable.schedule_bg_exercise_age_fitness);
            put(R.drawable.def_img_ruchen_fit, R.drawable.schedule_bg_exercise_rucken_fit);
            put(R.drawable.def_img_schwanger_fit, R.drawable.schedule_bg_exercise_schwanger_fit);
            put(R.drawable.def_img_gesunder_korper, R.drawable.schedule_bg_exercise_gesunder_korper);
            put(R.drawable.def_img_fit_mit_stars, R.drawable.schedule_bg_exercise_fit_mit_stars);
            put(R.drawable.def_img_body_and_mind, R.drawable.schedule_bg_exercise_body_and_mind);
            put(R.drawable.def_img_15_min_workout, R.drawable.schedule_bg_exercise_15_min_workout);
        }
    };

    /**
     * A user counts as logged in exactly while an email is stored. clear() puts null, which
     * SharedPreferences treats as removing the key, so getEmail falls back to its null default.
     */
    public static boolean isLoggedIn() {
        return getEmail() != null;
    }

    /**
     * The string, int and boolean getters and setters all open the same Constants.SHARED_PREFS
     * file in private mode. A value written with one type must be read back with the same type.
     */
    public static String getSharedString(String stringKey, String defaultValue) {
        SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences(
                Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPref.getString(stringKey, defaultValue);
    }

    public static void setSharedString(String key, String value) {
        SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences(
                Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this setter already sees the new value.
        editor.apply();
    }

    public static int getSharedInt(String key, int defaultValue) {
        SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences(
                Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, defaultValue);
    }

    public static void setSharedInt(String key, int value) {
        SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences(
                Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setSharedBoolean(String key, boolean value) {
        SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences(
                Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getSharedBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences(
                Constants.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }

    public static void setCourseId(String courseId) {
        setSharedString(Constants.Shared.COURSE_ID, courseId);
    }

    /**
     * Returns "" rather than null when no course was ever set, so callers can compare without a
     * null check.
     */
    public static String getCourseId() {
        return getSharedString(Constants.Shared.COURSE_ID, "");
    }

    public static void setPreviousCourseId(String courseId) {
        setSharedString(Constants.Shared.PREVIOUS_COURSE_ID, courseId);
    }

    public static String getPreviousCourseId() {
        return getSharedString(Constants.Shared.PREVIOUS_COURSE_ID, "");
    }

    public static void setSeekBarEnable(boolean isSeekEnable) {
        setSharedBoolean(Constants.Shared.SEEK_BAR, isSeekEnable);
    }

    public static boolean getSeekBarStatus() {
        // Defaults to false when the flag was never stored.
        return getSharedBoolean(Constants.Shared.SEEK_BAR, false);
    }

    public static void saveEmail(String email) {
        setSharedString(Constants.Shared.EMAIL, email);
    }

    public static String getEmail() {
        // The null default is what isLoggedIn relies on; an empty string would count as logged in.
        return getSharedString(Constants.Shared.EMAIL, null);
    }

    public static void savePassword(String password) {
        setSharedString(Constants.Shared.PASSWORD, password);
    }

    public static String getPassword() {
        return getSharedString(Constants.Shared.PASSWORD, null);
    }

    public static void setAboStatus(int status) {
        // abo status of the user
        // 0 - no status - user not logged on
        // 1 and 3 - active, any other value counts as expired
        setSharedInt("abo_statu_key", status);
    }

    public static int getAboStatus() {
        // Returns 0 when nothing is stored, for example on first launch or after clear().
        return getSharedInt("abo_statu_key", 0);
    }

    /**
     * Example: status 0 (never set), 2 or 5 gives true; only 1 and 3 give false.
     */
    public static boolean isExpired() {
        int status = getAboStatus();
        return status != 1 && status != 3;
    }

    /**
     * Resets everything tied to the current session; callers then see isLoggedIn false and
     * isExpired true.
     */
    public static void clear() {
        // Installs a new, empty CookieManager as the JVM-wide default handler, so later java.net
        // requests start with no cookies from the old session.
        final CookieManager manager = new CookieManager();
        manager.getCookieStore().removeAll();
        CookieHandler.setDefault(manager);
        MenuManager.clearMenu();
        // Each null value removes its key, so the matching getters return their defaults
        // afterwards.
        setSharedString(Constants.Shared.USER_ID, null);
        DataManager.savePassword(null);
        DataManager.saveEmail(null);
        DataManager.setAboStatus(0);
        DataManager.setSharedString(ApiClient.SESSION_COOKIE, null);
    }

    /**
     * Lazily builds the list on first use. The order matters because getCategoriesTitles copies it
     * by index and getCategoryById falls back to index 0, which is Yoga.
     */
    public static ArrayList<CourseCategory> getCategories() {
        if (categories.size() == 0) {
            categories.add(new CourseCategory(R.drawable.def_img_yoga, "Yoga"));
            categories.add(new CourseCategory(R.drawable.def_img_pilates, "Pilates"));
            categories.add(new CourseCategory(R.drawable.def_img_dance, "Dance"));
            categories.add(new CourseCategory(R.drawable.def_img_bodyshaping, "Bodyshaping"));
            categories.add(new CourseCategory(R.drawable.def_img_muskelaufbau, "Muskelaufbau"));
            categories.add(new CourseCategory(R.drawable.def_img_business_fit, "Business Fit"));
            categories.add(new CourseCategory(R.drawable.def_img_age_fitness, "Age Fitness"));
            categories.add(new CourseCategory(R.drawable.def_img_ruchen_fit, "Rückenfit"));
            categories.add(new CourseCategory(R.drawable.def_img_schwanger_fit, "Schwanger Fit"));
            categories.add(new CourseCategory(R.drawable.def_img_gesunder_korper, "Gesunder Körper"));
            categories.add(new CourseCategory(R.drawable.def_img_fit_mit_stars, "Fit mit Stars"));
            categories.add(new CourseCategory(R.drawable.def_img_body_and_mind, "Body & Mind"));
            categories.add(new CourseCategory(R.drawable.def_img_15_min_workout, "15 Minuten Workout"));
        }

        return categories;
    }

    public static String[] getCategoriesTitles() {
        if (categoriesTitles == null) {
            int i = 0;
            // Sized for the thirteen entries added in getCategories. It is built only once, so
            // later edits to the list do not reach this array.
            categoriesTitles = new String[13];
            for (CourseCategory category : getCategories()) {
                categoriesTitles[i++] = category.title;
            }
        }
        return categoriesTitles;
    }

    /**
     * Ignores a null or empty title or id. Matching is case-insensitive, so for example ("yoga",
     * "7") sets id "7" on the Yoga category.
     */
    public static void addCategoryId(String title, String categoryId) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(categoryId)) {
            // A server title of "Meditation" is stored under the local "Body & Mind" category;
            // ("Meditation", "9") ends up as that category's id.
            if (title.equalsIgnoreCase("Meditation")) {
                title = "Body & Mind";
            }
            // Sets the id on every category whose title matches. A title with no match is silently
            // dropped.
            for (CourseCategory category : getCategories()) {
                if (category.title.equalsIgnoreCase(title)) {
                    category.setCategoryId(categoryId);
                }
            }
        }
    }

    /**
     * Categories without an id are skipped. A null id or one no category holds returns the first
     * category instead of null, so callers always get a value.
     */
    public static CourseCategory getCategoryById(String id) {
        for (CourseCategory category : getCategories()) {
            if (category.categoryId != null && category.categoryId.equalsIgnoreCase(id)) {
                return category;
            }
        }
        return getCategories().get(0);
    }

    /**
     * Writes the whole list with Java serialization to the app-private file "newmoove.categories",
     * replacing any earlier copy. CourseCategory must be Serializable, otherwise writeObject
     * throws an IOException. Every failure is only printed.
     */
    public static void saveCategories() {
        FileOutputStream fos = null;
        try {
            fos = AppController.getInstance().openFileOutput("newmoove.categories", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(categories);
            os.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does not replace the in-memory list. It copies each stored id onto the category with the
     * same title through addCategoryId, so titles must still match.
     */
    public static void restoreCategories() {
        FileInputStream fis = null;
        try {
            // On first launch the file does not exist. The FileNotFoundException is printed and
            // the categories keep no ids.
            fis = AppController.getInstance().openFileInput("newmoove.categories");
            ObjectInputStream is = new ObjectInputStream(fis);
            // The unchecked cast trusts that saveCategories wrote an ArrayList of CourseCategory
            // under this file name.
            ArrayList<CourseCategory> categoriesFromStorage = (ArrayList<CourseCategory>) is.readObject();
            for (CourseCategory category : categoriesFromStorage) {
                addCategoryId(category.title, category.categoryId);
            }
            is.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fourteen rows of six image ids each. In every row the first three resources are the bronze,
     * silver and gold "medaille" images and the last three the bronze, silver and gold "pokale"
     * images. The rows start with a calorie row and do not follow the order of getCategories.
     */
    public static int[][] TROPHY_ICONS = {
            {R.drawable.bronze_medaille_kalorie,
                    R.drawable.silber_medaillen_kalorie,
                    R.drawable.gold_medaillen_kalorien,
                    R.drawable.bronze_pokale_kalorien,
                    R.drawable.silber_pokale_kalorien,
                    R.drawable.gold_pokale_kalorien},
            {R.drawable.bronze_medaillen_yoga,
                    R.drawable.silber_medaillen_yoga,
                    R.drawable.gold_medaillen_yoga,
                    R.drawable.bronze_pokale_yoga,
                    R.drawable.silber_pokale_yoga,
                    R.drawable.gold_pokale_yoga},
            {R.drawable.bronze_medaille_bodyshaping,
                    R.drawable.silber_medaillen_bodyshaping,
                    R.drawable.gold_medaillen_bodyshaping,
                    R.drawable.bronze_pokale_bodyshaping,
                    R.drawable.silber_pokale_bodyshaping,
                    R.drawable.gold_pokale_bodyshaping},
            {R.drawable.bronze_medaillen_pilates,
                    R.drawable.silber_medaillen_pilates,
                    R.drawable.gold_medaillen_pilates,
                    R.drawable.bronze_pokale_pilates,
                    R.drawable.silber_pokale_pilates,
                    R.drawable.gold_pokale_pilates},
            {R.drawable.bronze_medaille_dance,
                    R.drawable.silber_medaillen_dance,
                    R.drawable.gold_medaillen_dance,
                    R.drawable.bronze_pokale_dance,
                    R.drawable.silber_pokale_dance,
                    R.drawable.gold_pokale_dance},
            {R.drawable.bronze_medaille_bodymind,
                    R.drawable.silber_medaillen_bodymind,
                    R.drawable.gold_medaillen_bodymind,
                    R.drawable.bronze_pokale_bodymind,
                    R.drawable.silber_pokale_bodymind,
                    R.drawable.gold_pokale_bodymind},
            {R.drawable.bronze_medaillen_muskelaufbau,
                    R.drawable.silber_medaillen_muskelaufbau,
                    R.drawable.gold_medaillen_muskelaufbau,
                    R.drawable.bronze_pokale_muskelaufbau,
                    R.drawable.silber_pokale_muskelaufbau,
                    R.drawable.gold_pokale_muskelaufbau},
            {R.drawable.bronze_medaille_gesunderkoerper,
                    R.drawable.silber_medaillen_gesunderkoerper,
                    R.drawable.gold_medaillen_gesunderkoerper,
                    R.drawable.bronze_pokale_gesunderkoerper,
                    R.drawable.silber_pokale_gesunderkoerper,
                    R.drawable.gold_pokale_gesunderkoerper},
            {R.drawable.bronze_medaille_rueckenfit,
                    R.drawable.silber_medaillen_rueckenfit,
                    R.drawable.gold_medaillen_rueckenfit,
                    R.drawable.bronze_pokale_rueckenfit,
                    R.drawable.silber_pokale_rueckenfit,
                    R.drawable.gold_pokale_rueckenfit},
            {R.drawable.bronze_medaille_fitmitstars,
                    R.drawable.silber_medaillen_fitmitstars,
                    R.drawable.gold_medaillen_fitmitstars,
                    R.drawable.bronze_pokale_fitmitstars,
                    R.drawable.silber_pokale_fitmitstars,
                    R.drawable.gold_pokale_fitmitstars},
            {R.drawable.bronze_medaille_agefit,
                    R.drawable.silber_medaillen_agefit,
                    R.drawable.gold_medaillen_agefit,
                    R.drawable.bronze_pokale_agefit,
                    R.drawable.silber_pokale_agefit,
                    R.drawable.gold_pokale_agefit},
            {R.drawable.bronze_medaille_businessfit,
                    R.drawable.silber_medaillen_businessfit,
                    R.drawable.gold_medaillen_businessfit,
                    R.drawable.bronze_pokale_businessfit,
                    R.drawable.silber_pokale_businessfit,
                    R.drawable.gold_pokale_businessfit},
            {R.drawable.bronze_medaille_schwangerfit,
                    R.drawable.silber_medaillen_schwangerfit,
                    R.drawable.gold_medaillen_schwangerfit,
                    R.drawable.bronze_pokale_schwangerfit,
                    R.drawable.silber_pokale_schwangerfit,
                    R.drawable.gold_pokale_schwangerfit},
            {R.drawable.bronze_medaille_minworkout,
                    R.drawable.silber_medaillen_minworkout,
                    R.drawable.gold_medaillen_minworkout,
                    R.drawable.bronze_pokale_minworkout,
                    R.drawable.silber_pokale_minworkout,
                    R.drawable.gold_pokale_minworkout}
    };
}
