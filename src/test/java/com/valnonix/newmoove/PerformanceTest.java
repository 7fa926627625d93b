/*
 * Exercises the training-performance section: the overview figures and graph, the workout diary
 * with added and rated workouts, trophies and sharing, editable goals, and challenge values, on
 * phone and tablet layouts and for paid and unpaid accounts. Each test logs an account into the
 * app and then logs the same account in again through session(), using call() to set up or check
 * server state over HTTP, so what the screens show can be compared with what the server holds.
 * openPerformance taps the menu entry, and page() steps the section's pager one page at a time to
 * the wanted fragment; pick and weight drive the picker dialogs by tag. Recorder is a Canvas that
 * captures drawn text, rectangles, lines and circles, so custom graph views can be checked by
 * their coordinates.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.newmoove.R;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.fragment.performance.trophies.TrophiesFragment;
import com.valnonix.newmoove.model.Trophy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PerformanceTest extends AppTestBase {

    /**
     * This course link serves as a training link, and with "/folge-n" appended as an episode link,
     * in several tests.
     */
    private static final String YOGA = "/kurse/yoga-einsteiger";

    @Test
    public void overviewShowsPerformanceCaloriesRankingAndGraph() throws Exception {
        Activity main = startLoggedIn("perfOverview", true);
        String s = session("perfOverview");
        // The first entry of the account's training plan supplies the training, episode and plan
        // entry ids to credit.
        JSONObject plan = call(s, "mycourses/mytrainingplan.json", null).getJSONArray("result").getJSONObject(0);
        // The expected weekly calories are the credited training's earned calories plus the 300 of
        // the own workout posted next; with 150 earned, both the current-week and now counts must
        // read "450".
        int kcal = credit(s, plan.getString("trainingLink"), plan.getString("episodeLink"), plan.getString("trainingPlanEntryId"))
                .getInt("earnedCalories") + 300;
        call(s, "mycourses/own.json", "what=Laufen&minutes=120&calories=300");
        openPerformance(main);
        View page = page(main, 0).getView();
        assertEquals("Trainingsleistung: 25%", text(page, R.id.overview_performance_text_view));
        assertEquals(kcal + "", text(page, R.id.overview_current_week_text_view));
        assertEquals("0", text(page, R.id.overview_last_week_text_view));
        assertEquals(kcal + "", text(page, R.id.overview_now_count_text_view));
        // The server's ranking fraction becomes a percent by truncation: 0.347 gives 34.7, cast to
        // 34, shown as "Top 34%".
        int ranking = (int) (call(s, "TrainingOverview.json", null).getDouble("weeklyRanking") * 100);
        assertEquals("Top " + ranking + "%", text(page, R.id.overview_weekly_ranking_text_view));

        Recorder graph = draw(page.findViewById(R.id.overview_graph_view));
        List<String> weeks = new ArrayList<>();
        // Builds ISO week labels from four weeks ago through the current week, oldest first, which
        // is the order the graph must draw them in.
        for (int i = 4; i >= 0; i--) {
            weeks.add("KW " + LocalDate.now().minusWeeks(i).get(WeekFields.ISO.weekOfWeekBasedYear()));
        }
        assertEquals(weeks, graph.texts);
        float[] first = graph.rects.get(1), last = graph.rects.get(9); // user bars follow the average bars
        // Compares the heights (bottom minus top) of two recorded rectangles: the later bar must
        // be more than twice as tall as the earlier one.
        assertTrue(last[3] - last[1] > 2 * (first[3] - first[1]));
    }

    @Test
    public void diaryListsFinishedWorkoutsAndAddsOwn() throws Exception {
        Activity main = startLoggedIn("perfDiary", true);
        String s = session("perfDiary");
        // An empty plan entry id credits a course episode outside the plan; one yoga episode makes
        // the diary read 30 minutes.
        credit(s, YOGA, YOGA + "/folge-1", "");
        openPerformance(main);
        View diary = page(main, 1).getView();
        assertEquals("0 h 30 min", text(diary, R.id.diary_time_text_view));

        diary.findViewById(R.id.diary_add_training_layout).performClick();
        // Peeking leaves the intent queued, so next(main) still starts the add screen, and the
        // same intent is later handed to receiveResult.
        Intent addIntent = shadowOf(main).peekNextStartedActivity();
        FragmentActivity add = (FragmentActivity) next(main);
        // The picker dialogs are shown in the child fragment manager of the add screen's first
        // fragment, so pick looks them up there.
        FragmentManager form = add.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        ((EditText) add.findViewById(R.id.add_workout_title_edit_text)).setText("Joggen");
        add.findViewById(R.id.add_workout_category_view).performClick();
        // All three pickers use the tag "duration_dialog"; the assertion below ties row 2 to
        // "Dance", row 44 to 45 minutes and row 25 to 250 kcal.
        pick(form, "duration_dialog", 2);
        add.findViewById(R.id.add_workout_time_view).performClick();
        pick(form, "duration_dialog", 44);
        add.findViewById(R.id.add_workout_calorie_view).performClick();
        pick(form, "duration_dialog", 25);
        assertEquals("45 Dance 250", text(add, R.id.add_workout_time_view) + " " + text(add, R.id.add_workout_category_view) + " "
                + text(add, R.id.add_workout_calorie_view));
        add.findViewById(R.id.add_workout_save_button).performClick();
        waitFor(add::isFinishing);
        // Robolectric does not deliver activity results by itself, so the add screen's result code
        // is passed back to main, which then starts the diary list.
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), null);

        Activity list = next(main);
        // Newest first: the own "Joggen" workout of 45 minutes is listed above the 30-minute yoga
        // credit.
        waitFor(() -> texts(list.findViewById(R.id.container)).contains("Joggen\n45'\nYoga für Einsteiger\n30'\n"));
        JSONObject own = call(s, "AbsolvedTrainings.json", null).getJSONArray("result").getJSONObject(0);
        // The category picked at row 2 is stored on the server as "kat-03".
        assertEquals("kat-03", own.getString("categoryId"));
        // The own workout shows no arrow and the credited course shows one, so only the course row
        // leads on to rating.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.item_absolved_arrow_view).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_absolved_arrow_view).getVisibility());
    }

    @Test
    public void ownWorkoutNeedsSubscriptionAndTitle() throws Exception {
        // Runs with the unpaid account first, then with the paid one. Saving an empty form shows
        // the subscription message for the unpaid account and the missing-title message for the
        // paid one, and neither add screen finishes.
        for (boolean paid : new boolean[]{false, true}) {
            Activity main = startLoggedIn(paid ? "perfOwnPaid" : "perfOwnFree", paid);
            openPerformance(main);
            page(main, 1).getView().findViewById(R.id.diary_add_training_layout).performClick();
            Activity add = next(main);
            add.findViewById(R.id.add_workout_save_button).performClick();
            idle(300);
            assertTrue(dialogText().contains(paid ? "Bitte gib an, was du trainiert hast." : main.getString(R.string.user_profile_not_use)));
            assertFalse(add.isFinishing());
        }
        // The unpaid attempt stored nothing on the server.
        assertEquals(0, call(session("perfOwnFree"), "AbsolvedTrainings.json", null).getJSONArray("result").length());
    }

    @Test
    public void finishedWorkoutIsRatedOnce() throws Exception {
        Activity main = startLoggedIn("perfRate", true);
        String s = session("perfRate");
        credit(s, YOGA, YOGA + "/folge-1", "");
        // The second credit's progress id is kept so the test can rate it directly on the server
        // later.
        String second = credit(s, YOGA, YOGA + "/folge-2", "").getString("id");
        openPerformance(main);
        page(main, 1).getView().findViewById(R.id.diary_trainings_layout).performClick();
        // The list activity is built from the queued intent through a controller so the test can
        // pause and resume it around the review.
        ActivityController<? extends Activity> listController = controller(main);
        Activity list = listController.get();

        // With newest first, row 1 is the first episode credited and row 0 is the second.
        tapRow(list, 1);
        // Pausing here makes the later resume a real lifecycle step, after which the list shows
        // the new rating.
        listController.pause();
        Activity review = next(list);
        review.findViewById(R.id.review_send_button).performClick();
        assertTrue(dialogText().contains("Bitte vergib mindestens einen Stern."));
        review.findViewById(R.id.review_rating_4).performClick();
        // Choosing four stars leaves the fifth star unselected.
        assertFalse(review.findViewById(R.id.review_rating_5).isSelected());
        ((EditText) review.findViewById(R.id.review_comment_edit_text)).setText("Sehr entspannend.");
        review.findViewById(R.id.review_send_button).performClick();
        idle(500);
        assertTrue(dialogText().contains("Vielen Dank für deine Bewertung!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(review.isFinishing());
        // The sent comment must appear among the course's ratings on the server.
        assertTrue(call(s, "coursedetail.json", "trainingLink=" + YOGA).getJSONObject("result").getJSONArray("ratings").toString()
                .contains("Sehr entspannend."));

        listController.resume();
        idle(500);
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.item_absolved_arrow_view).getVisibility());
        tapRow(list, 1);
        // A rated row starts nothing when tapped.
        assertNull(shadowOf(list).getNextStartedActivity());

        tapRow(list, 0); // meanwhile rated on another device
        Activity again = next(list);
        // The second progress is rated on the server while its review screen is open, so the app's
        // send hits a workout that is already rated.
        call(s, "mycourses/traininingrate.json", "trainingProgressId=" + second + "&rating=5");
        again.findViewById(R.id.review_rating_2).performClick();
        again.findViewById(R.id.review_send_button).performClick();
        idle(500);
        assertTrue(dialogText().contains("Du hast diesen Kurs bereits bewertet."));

        // Replacing the stored session id makes the next request fail, which must show the generic
        // request-failed text.
        DataManager.setSharedString("JSESSIONID", "abgelaufen"); // the session has run out
        again.findViewById(R.id.review_send_button).performClick();
        idle(500);
        assertTrue(dialogText().contains(main.getString(R.string.request_failed)));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletDiaryAddsAndRatesInItsPanes() throws Exception {
        Activity main = startLoggedIn("perfTablet", true);
        String s = session("perfTablet");
        credit(s, YOGA, YOGA + "/folge-1", "");
        openPerformance(main);
        Fragment diary = page(main, 1);
        View view = diary.getView();
        View comment = view.findViewById(R.id.diary_trainings_comment_layout);
        // The review pane stays hidden until a ratable row is tapped.
        assertEquals(View.GONE, comment.getVisibility());
        ((EditText) view.findViewById(R.id.add_workout_title_edit_text)).setText("Radfahren");
        view.findViewById(R.id.add_workout_save_button).performClick();
        // The 30 minutes of yoga plus the own workout saved with default values reach "1 h 0 min",
        // and the title field is cleared after saving.
        waitFor(() -> text(view, R.id.diary_time_text_view).equals("1 h 0 min"));
        assertEquals("", text(view, R.id.add_workout_title_edit_text));
        // The own workout is listed first and shown with 30 minutes, the form's default duration.
        waitFor(() -> texts(view.findViewById(R.id.diary_trainings_finished_layout)).contains("Radfahren\n30'\nYoga für Einsteiger\n30'\n"));
        assertEquals("kat-01", call(s, "AbsolvedTrainings.json", null).getJSONArray("result").getJSONObject(0).optString("categoryId")); // Yoga, shown by default

        // The tablet list has no header row, so index i is child i here, unlike the phone list.
        tapRow(view, 1);
        assertEquals(View.VISIBLE, comment.getVisibility());
        view.findViewById(R.id.review_rating_5).performClick();
        view.findViewById(R.id.review_send_button).performClick();
        waitFor(() -> comment.getVisibility() == View.GONE);
        // The yoga credit is index 1 in the server's list, and the test polls until the server
        // marks it rated.
        waitFor(() -> call(s, "AbsolvedTrainings.json", null).getJSONArray("result").getJSONObject(1).getBoolean("rated"));
        idle(500);
        // Neither the now-rated yoga row nor the own workout row opens the pane again.
        tapRow(view, 1);
        assertEquals(View.GONE, comment.getVisibility());
        tapRow(view, 0);
        assertEquals(View.GONE, comment.getVisibility());
    }

    @Test
    public void trophiesShowBonusMedalsAndShareTheTrophy() throws Exception {
        Activity main = startLoggedIn("perfTrophy", true);
        String s = session("perfTrophy");
        credit(s, YOGA, YOGA + "/folge-1", "");
        // An active social session with an access token is opened before the page is shown and is
        // closed at the end, since the active session is static and would reach into later tests.
        Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("token", null, null, null,
                Arrays.asList("public_profile")), null);
        openPerformance(main);
        Fragment trophies = page(main, 2);
        View view = trophies.getView();
        assertEquals("20", text(view, R.id.trophy_bonus_value_text_view));
        ViewPager pager = (ViewPager) view.findViewById(R.id.trophy_trophy_view_pager);
        // The trophy pager holds 14 category pages.
        assertEquals(14, pager.getAdapter().getCount());
        View calories = trophyPage(trophies, 0);
        assertTrue(texts(calories).startsWith("Kalorien\n1.000 kcal\n2.500 kcal"));
        // An image alpha of 64 marks a medal not yet reached and 255 one reached; one yoga episode
        // reaches only the first yoga medal.
        assertEquals(64, ((ImageView) calories.findViewById(R.id.trophy_image_1)).getImageAlpha());

        pager.setCurrentItem(1);
        idle(300);
        View yoga = trophyPage(trophies, 1);
        assertTrue(texts(yoga).startsWith("Yoga\n"));
        assertEquals(255, ((ImageView) yoga.findViewById(R.id.trophy_image_1)).getImageAlpha());
        assertEquals(64, ((ImageView) yoga.findViewById(R.id.trophy_image_2)).getImageAlpha());

        view.findViewById(R.id.trophy_trophy_share_button).performClick();
        idle(300);
        // The share dialog's web view is found by searching its view tree, and its last URL is
        // decoded so parameters compare as plain text.
        String url = URLDecoder.decode(shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl(), "UTF-8");
        // The name parameter must be exactly "Yoga", ending at "&" or at the end of the URL, and
        // the description must match a new Trophy's share text.
        assertTrue(url, url.matches(".*[?&]name=Yoga(&.*|$)") && url.contains("description=" + new Trophy().getShareText()));
        assertFalse(url, url.contains("titile") || url.contains("caption="));
        Session.getActiveSession().closeAndClearTokenInformation();
    }

    @Test
    public void goalsAreEditedSavedAndShownAgain() throws Exception {
        Activity main = startLoggedIn("perfGoals", true);
        String s = session("perfGoals");
        openPerformance(main);
        Fragment goals = page(main, 3);
        // Shows the account's default goals in row order: time, weight, target weight, calories
        // and goal.
        assertEquals("30 Min\n70.0 kg\n65.0 kg\n2000 kcal\nAbnehmen", values(goals));
        FragmentManager fm = goals.getChildFragmentManager();
        goals.getView().findViewById(R.id.row_1).performClick();
        // Row 44 gives 45 minutes; weight(72, 5) gives 72.5 kg and weight(68, 0) gives 68.0 kg.
        pick(fm, "duration_dialog", 44);
        goals.getView().findViewById(R.id.row_2).performClick();
        weight(fm, 72, 5);
        goals.getView().findViewById(R.id.row_3).performClick();
        weight(fm, 68, 0);
        goals.getView().findViewById(R.id.row_4).performClick();
        // Row 150 of the calorie picker gives 1500 kcal, and row 3 of the goal picker gives the
        // fourth goal.
        pick(fm, "caloriesR_dialog", 150);
        goals.getView().findViewById(R.id.row_5).performClick();
        pick(fm, "goal_dialog", 3);
        String shown = "45 Min\n72.5 kg\n68.0 kg\n1500 kcal\nStreching";
        assertEquals(shown, values(goals));

        // Stepping away from the goals page, here back to page 0, stores the edited values on the
        // server.
        page(main, 0);
        JSONObject profile = call(s, "profile.json", null);
        // Weights are stored in tenths of a kilo, 72.5 as 725 and 68.0 as 680, and the goal as its
        // row index 3.
        assertEquals("45 725 680 1500 3", profile.getInt("targetTrainingperformance") + " " + profile.getInt("weight") + " "
                + profile.getInt("targetWeight") + " " + profile.getInt("targetCalories") + " " + profile.getInt("target"));
        goals = page(main, 3);
        assertEquals(shown, values(goals));
        goals.getView().findViewById(R.id.row_5).performClick();
        idle(300);
        DialogFragment picker = (DialogFragment) goals.getChildFragmentManager().findFragmentByTag("goal_dialog");
        // The reopened goal picker preselects the stored row 3, and applying it unchanged must
        // leave every value as it was.
        assertEquals(3, ((ListView) picker.getView().findViewById(R.id.dialog_picker_list_view)).getCheckedItemPosition());
        picker.getView().findViewById(R.id.dialog_picker_apply_button).performClick();
        idle(300);
        assertEquals(shown, values(goals));
    }

    @Test
    public void goalsOfUnpaidAccountAreNotSaved() throws Exception {
        Activity main = startLoggedIn("perfGoalsFree", false);
        openPerformance(main);
        Fragment goals = page(main, 3);
        goals.getView().findViewById(R.id.row_4).performClick();
        pick(goals.getChildFragmentManager(), "caloriesR_dialog", 150);
        // Leaving the page tries to save, which must show the profile error and leave the server's
        // 2000 kcal unchanged.
        page(main, 0);
        assertTrue(dialogText().contains("Benutzerprofil nicht in der Anmeldung"));
        assertEquals(2000, call(session("perfGoalsFree"), "profile.json", null).getInt("targetCalories"));
    }

    @Test
    public void challengeValuesAreEnteredAndDrawnOnTheirGuides() throws Exception {
        Activity main = startLoggedIn("perfChallenge", true);
        String s = session("perfChallenge");
        // Crediting episode 1 of this course gives the first challenge a finished episode to enter
        // values for.
        credit(s, "/kurse/15-minuten-ganzkoerper", "/kurse/15-minuten-ganzkoerper/folge-1", "");
        openPerformance(main);
        View page = page(main, 4).getView();
        ListView challenges = (ListView) page.findViewById(R.id.challenge_list_view);
        // The count of 3 includes child 0, which is not a challenge; the two challenges are
        // children 1 and 2.
        assertEquals(3, challenges.getCount());
        View first = challenges.getChildAt(1);
        assertTrue(texts(first).startsWith("15-Minuten-Challenge\n"));
        assertTrue(texts(challenges.getChildAt(2)).startsWith("Bauch-Challenge\n"));
        assertTrue(first.findViewById(R.id.course_details_episode_1_button).isSelected());
        // The first episode button is selected and a third episode button is hidden for this
        // challenge.
        assertEquals(View.GONE, first.findViewById(R.id.course_details_episode_3_button).getVisibility());

        first.findViewById(R.id.item_challenge_plus_button).performClick();
        FragmentActivity values = (FragmentActivity) next(main);
        idle(500);
        String date = text(values.getWindow().getDecorView(), R.id.header_challenge_date_value_view);
        // The header date must read as day, month and four-digit year, then hours and minutes.
        assertTrue(date, date.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        assertTrue(texts(values.findViewById(R.id.challenge_values_list_view)).startsWith("15-Minuten-Challenge, Folge 1\n"));
        values.findViewById(R.id.challenge_values_button).performClick();
        assertTrue(dialogText().contains("Bitte gib für zumindest eine Challenge"));
        ListView rows = (ListView) values.findViewById(R.id.challenge_values_list_view);
        int[] entered = {14, 8, 4};
        for (int i = 0; i < 3; i++) {
            // Rows sit one below their index because of the header: child and position i + 1, id
            // i; the picked row number becomes the entered value, as the assertion below shows.
            rows.performItemClick(rows.getChildAt(i + 1), i + 1, i);
            pick(values.getSupportFragmentManager(), "values_dialog", entered[i]);
        }
        assertTrue(texts(rows).contains("Liegestütze\nWiederholungen\n14\nKniebeugen\nWiederholungen\n8\nBurpees\nWiederholungen\n4\n"));
        values.findViewById(R.id.challenge_values_button).performClick();
        waitFor(values::isFinishing);
        // The three values come back from the server as wertEins, wertZwei and wertDrei in row
        // order.
        JSONArray stored = call(s, "challenge/challengeTrainingValues.json?episodeId=k-1301-1", null).getJSONArray("trainings");
        assertEquals("14 8 4", stored.getJSONObject(0).getInt("wertEins") + " " + stored.getJSONObject(0).getInt("wertZwei") + " "
                + stored.getJSONObject(0).getInt("wertDrei"));

        first.findViewById(R.id.item_challenge_plus_button).performClick(); // the date picker open while the screen turns
        ActivityController<? extends Activity> turned = controller(main);
        // Tapping the date header opens the picker tagged "dates_dialog"; recreate then rebuilds
        // the activity as a configuration change would.
        turned.get().findViewById(R.id.header_challenge_date_layout).performClick();
        idle(300);
        turned.recreate();
        idle(500);
        DialogFragment dates = (DialogFragment) ((FragmentActivity) turned.get()).getSupportFragmentManager().findFragmentByTag("dates_dialog");
        // After recreation the restored picker still lists the date that was shown first.
        assertEquals(date, ((ListView) dates.getView().findViewById(R.id.dialog_picker_list_view)).getItemAtPosition(0));

        first.findViewById(R.id.item_challenge_graph_button).performClick();
        Activity graphScreen = next(main);
        idle(500);
        View graph = graphScreen.findViewById(R.id.challenge_graph);
        assertEquals(View.VISIBLE, graph.getVisibility());
        Recorder drawn = draw(graph);
        // The axis labels run from 14 down to 0 in steps of 2, and they are the first eight texts
        // drawn.
        assertEquals(Arrays.asList("14", "12", "10", "8", "6", "4", "2", "0"), drawn.texts.subList(0, 8));
        for (int i = 0; i < 3; i++) { // values 14, 8 and 4 sit on guides 0, 3 and 5
            // A value v sits on guide (14 - v) / 2: 14 on guide 0, 8 on guide 3 and 4 on guide 5,
            // so each circle's y must equal that guide line's y.
            assertEquals(drawn.lines.get(new int[]{0, 3, 5}[i])[1], drawn.circles.get(i)[1], 0.01f);
        }

        // Episode 2 has not been done, so its values screen opens only to complain, and it
        // finishes once the dialog is confirmed.
        first.findViewById(R.id.course_details_episode_2_button).performClick();
        idle(300);
        assertTrue(challenges.getChildAt(1).findViewById(R.id.course_details_episode_2_button).isSelected());
        challenges.getChildAt(1).findViewById(R.id.item_challenge_plus_button).performClick();
        Activity noEpisode = next(main);
        idle(500);
        assertTrue(dialogText().contains("musst du erst die entsprechende Challenge absolvieren"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(noEpisode.isFinishing());
    }

    @Test
    public void challengesNeedSubscription() throws Exception {
        Activity main = startLoggedIn("perfChallengeFree", false);
        openPerformance(main);
        ((ViewPager) main.findViewById(R.id.base_pager_view_pager)).setCurrentItem(4); // straight to the page, shown before it is attached
        idle(500);
        assertTrue(dialogText().contains("Die Challenge kannst du nur mit einem aktiven Abo verwenden."));
        ShadowDialog.getLatestDialog().dismiss();
        // Leaving page 4 and coming back shows the dialog again, and the list holds only its first
        // child, with no challenge rows.
        page(main, 3);
        View page = page(main, 4).getView();
        assertTrue(dialogText().contains("Die Challenge kannst du nur mit einem aktiven Abo verwenden."));
        assertEquals(1, ((ListView) page.findViewById(R.id.challenge_list_view)).getCount());
    }

    private static void openPerformance(Activity main) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // Starts at position 0 and checks the type, since not every menu position holds a
        // MenuItem; the id passed is always 0.
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItemAtPosition(i);
            if (item instanceof MenuItem && ((MenuItem) item).getStringResId() == R.string.menu_item_exercise_performance) {
                menu.performItemClick(null, i, 0);
            }
        }
        // The idle lets the section fragment and its pager be created before page() looks them up.
        idle(1000);
    }

    /** Swipes the Trainingsleistung pager to the page and gives its fragment. */
    private static Fragment page(Activity main, int index) {
        // The section is a fragment found by this tag, and its pager sits inside the fragment's
        // view.
        Fragment performance = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("FRAGMENT_PERFORMANCE_TAG");
        ViewPager pager = (ViewPager) performance.getView().findViewById(R.id.base_pager_view_pager);
        while (pager.getCurrentItem() != index) { // one swipe at a time
            // Going from page 0 to 3 steps through pages 1 and 2, idling 500 ms on each, so every
            // page on the way is shown in turn.
            pager.setCurrentItem(pager.getCurrentItem() + (index > pager.getCurrentItem() ? 1 : -1));
            idle(500);
        }
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static View trophyPage(Fragment trophies, int position) {
        for (Fragment f : trophies.getChildFragmentManager().getFragments()) {
            // Matches the child fragments by type and by their "position" argument; returns null
            // when that page has not been created.
            if (f instanceof TrophiesFragment.TrophyPageFragment && f.getArguments().getInt("position") == position) return f.getView();
        }
        return null;
    }

    private static String values(Fragment goals) {
        View v = goals.getView();
        // Joins the five goal texts in row order with newlines, matching the expected strings in
        // the goal tests.
        return text(v, R.id.destination_time) + "\n" + text(v, R.id.destination_weight_top) + "\n" + text(v, R.id.destination_weight_bttom)
                + "\n" + text(v, R.id.destination_calories) + "\n" + text(v, R.id.destination_trainer_name);
    }

    /** Taps a row of the picker dialog shown under the tag, then its apply button. */
    private static void pick(FragmentManager fm, String tag, int row) {
        // The idle lets the dialog fragment show before it is looked up; the row is passed as both
        // position and id.
        idle(100);
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        ((ListView) dialog.getView().findViewById(R.id.dialog_picker_list_view)).performItemClick(null, row, row);
        dialog.getView().findViewById(R.id.dialog_picker_apply_button).performClick();
        idle(200);
    }

    private static void weight(FragmentManager fm, int kilo, int tenth) {
        idle(100);
        // The weight dialog has two number pickers: whole kilos in the first and tenths in the
        // second.
        View dialog = ((DialogFragment) fm.findFragmentByTag("weight_dialog")).getView();
        ((NumberPicker) dialog.findViewById(R.id.NumberPicker01)).setValue(kilo);
        ((NumberPicker) dialog.findViewById(R.id.NumberPicker02)).setValue(tenth);
        dialog.findViewById(R.id.dialog_picker_apply_button).performClick();
        idle(200);
    }

    private static View row(Activity list, int index) {
        return ((ListView) list.findViewById(R.id.absolved_workouts_list_view)).getChildAt(index + 1); // below the header
    }

    private static void tapRow(Activity list, int index) {
        ListView rows = (ListView) list.findViewById(R.id.absolved_workouts_list_view);
        // Position index + 1 skips the header row, while the id is the bare row index.
        rows.performItemClick(rows.getChildAt(index + 1), index + 1, index);
    }

    private static void tapRow(View tabletDiary, int index) {
        ListView rows = (ListView) tabletDiary.findViewById(R.id.absolved_workouts_list_view);
        // The tablet list has no header, so index, position and id are all the same.
        rows.performItemClick(rows.getChildAt(index), index, index);
    }

    /**
     * Robolectric does not launch started activities, so this takes the next queued intent and
     * builds and sets up that activity class from it; the queue loses that intent.
     */
    private static ActivityController<? extends Activity> controller(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle(500);
        return c;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it was dismissed, so contains checks fail plainly
        // instead of throwing.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * A depth-first search that returns the first WebView found, or null.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** What a view draws, in drawing order. */
    private static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<float[]> rects = new ArrayList<>(), lines = new ArrayList<>(), circles = new ArrayList<>();

        Recorder() {
            // A 1x1 bitmap gives the canvas a real backing, while the overridden calls record
            // their arguments and draw nothing.
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        /**
         * Only this drawText overload and the three shape methods are recorded; any other drawing
         * call goes to the real canvas and is not captured.
         */
        @Override public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.substring(start, end));
        }

        @Override public void drawRect(float l, float t, float r, float b, Paint paint) {
            rects.add(new float[]{l, t, r, b});
        }

        @Override public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            lines.add(new float[]{x1, y1, x2, y2});
        }

        @Override public void drawCircle(float x, float y, float radius, Paint paint) {
            // Only the centre is kept; the radius is dropped.
            circles.add(new float[]{x, y});
        }
    }

    private static Recorder draw(View view) {
        Recorder recorder = new Recorder();
        view.draw(recorder);
        return recorder;
    }

    /** Logs the account in on the stand-in server as a second device would and gives its session. */
    private static String session(String nickname) throws Exception {
        return call(null, "login.json", "username=" + nickname + "@example.org&password=geheim1").getString("jsessionid");
    }

    private static JSONObject call(String session, String path, String form) throws Exception {
        // The path is appended to the base URL from the newmoove.api property plus
        // "/mobileAPI/v1/", and it may carry its own query string.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("newmoove.api") + "/mobileAPI/v1/" + path).openConnection();
        if (session != null) {
            // The session travels as the JSESSIONID cookie; session() passes null because it has
            // no session yet.
            c.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        if (form != null) {
            // Enabling output makes HttpURLConnection send the form as a POST body instead of a
            // GET.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the body comes from the error stream, so a refusal's JSON is
        // still parsed instead of getInputStream throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Does a training as the workout screens do (video, credit); gives the credit with the progress "id". */
    private static JSONObject credit(String session, String trainingLink, String episodeLink, String planEntryId) throws Exception {
        String id = call(session, "videoUrls.json", "trainingLink=" + trainingLink + "&episodeLink=" + episodeLink).getString("trainingProgressId");
        // The progress id returned for the video is credited, then added to the credit response as
        // "id" for tests that rate it later.
        return call(session, "mycourses/accredit.json", "trainingProgressId=" + id + "&trainingPlanEntryId=" + planEntryId).put("id", id);
    }
}
