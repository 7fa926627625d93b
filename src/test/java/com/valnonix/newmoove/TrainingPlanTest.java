/*
 * Robolectric tests drive the app's training-plan screens against the server whose base URL the
 * newmoove.api system property gives. Each test logs in its own plan account through startLoggedIn
 * and opens the Trainingsplan menu entry with openTraining. It then uses the pager's first page
 * (the week strip), page 1 (two indoor lists) or page 2 (outdoor images), and polls with waitFor
 * until the tiles fill. Tiles are read by slot through the SLOTS id table, and an empty string
 * stands for a tile not yet present, so the polling lambdas can test for it. Days are moved
 * through the day_dialog fragment with pickDay, and dialog messages are read back with dialogText.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.newmoove.R;
import com.valnonix.newmoove.activity.ReviewActivity;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrainingPlanTest extends AppTestBase {

    /**
     * Tile view ids indexed by slot. The phone tests read at most the first three per page, while
     * the tablet test reads all seven, one per weekday.
     */
    private static final int[] SLOTS = {R.id.training_first_view, R.id.training_second_view, R.id.training_third_view,
            R.id.training_4_view, R.id.training_5_view, R.id.training_6_view, R.id.training_7_view};
    /**
     * Four outdoor groups of three images each, so the outdoor test waits on twelve
     * NetworkImageViews.
     */
    private static final int[] GROUPS = {R.id.outdoor_1_group, R.id.outdoor_2_group, R.id.outdoor_3_group, R.id.outdoor_4_group};
    private static final int[] IMAGES = {R.id.outdoor_first_view, R.id.outdoor_second_view, R.id.outdoor_third_view};
    /**
     * The two patterns differ only in month padding: month 3 prints as 03. in dialog messages but
     * as 3. on tiles, so each assertion must use the matching formatter.
     */
    private static final DateTimeFormatter MESSAGE_DAY = DateTimeFormatter.ofPattern("dd.MM.");
    private static final DateTimeFormatter TILE_DAY = DateTimeFormatter.ofPattern("dd.M.");

    @Test
    public void nextTrainingPlaysAndThenShowsCompleted() throws Exception {
        Activity main = startLoggedIn("plan1", true);
        openTraining(main);
        final View strip = main.findViewById(R.id.training_week_recycler_view);
        // Polling on the first title keeps the time assertions from reading tiles before the plan
        // has loaded.
        waitFor(() -> !text(strip, 0, R.id.item_indoor_title_view).isEmpty());
        assertEquals("18:00", text(strip, 0, R.id.item_indoor_time_view));
        assertEquals("18:30", text(strip, 1, R.id.item_indoor_time_view));
        assertEquals("10:00", text(strip, 2, R.id.item_indoor_time_view));
        String first = text(strip, 0, R.id.item_indoor_title_view);
        String second = text(strip, 1, R.id.item_indoor_title_view);
        // The details panel is expected to show the first tile's workout until that workout is
        // done.
        waitFor(() -> main.findViewById(R.id.course_details_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(first, ((TextView) main.findViewById(R.id.course_details_title)).getText().toString());

        main.findViewById(R.id.course_details_start_button).performClick();
        idle(1500);
        // peekNextStartedActivity reads the player intent without consuming it, so next(main) can
        // still start it afterwards.
        Intent play = shadowOf(main).peekNextStartedActivity();
        // The player's data source is registered with a 1000 ms duration and no preparation delay.
        // The following idle of 3000 ms therefore outlasts playback, and the player is expected to
        // be finishing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getDataString()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity player = next(main);
        idle(3000);
        assertTrue(player.isFinishing());
        // The player's result code is handed back to main as if the player had returned, and the
        // resume then lets main react by opening the review screen.
        shadowOf(main).receiveResult(play, shadowOf(player).getResultCode(), null);
        resume(main);
        Activity review = next(main);
        assertTrue(review instanceof ReviewActivity);
        idle(1500);
        review.finish();
        resume(main);

        // Once the review closes, the details panel moves on to the second workout. The first tile
        // keeps its title but switches to the done drawable.
        waitFor(() -> second.equals(((TextView) main.findViewById(R.id.course_details_title)).getText().toString()));
        ImageView done = (ImageView) strip.findViewById(SLOTS[0]).findViewById(R.id.item_indoor_complete_icon_view);
        assertEquals(R.drawable.img_training_done, shadowOf(done.getDrawable()).getCreatedFromResId());
        assertEquals(first, text(strip, 0, R.id.item_indoor_title_view));
    }

    @Test
    public void rescheduleTimeAndDayInWeekPlan() throws Exception {
        Activity main = startLoggedIn("plan2", true);
        openTraining(main);
        final View strip = main.findViewById(R.id.training_week_recycler_view);
        waitFor(() -> !text(strip, 0, R.id.item_indoor_title_view).isEmpty());
        String moved = text(strip, 0, R.id.item_indoor_title_view);

        strip.findViewById(SLOTS[0]).findViewById(R.id.item_indoor_time_view).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker starts at the tile's hour, 18 from 18:00. Setting 9 and 5 must then render
        // zero-padded as 09:05.
        assertEquals(18, shadowOf(picker).getHourOfDay());
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(strip, 0, R.id.item_indoor_time_view).equals("09:05"));

        // Wednesday already holds one workout: a second one fits.
        idle(300);
        // Day index 2 is Wednesday, counted from Monday at 0 like weekDay. Success shows as slot 0
        // sharing its date with slot 1, with title and time carried over.
        strip.findViewById(SLOTS[0]).findViewById(R.id.item_indoor_date_view).performClick();
        pickDay(main, 2);
        waitFor(() -> text(strip, 0, R.id.item_indoor_date_view).equals(text(strip, 1, R.id.item_indoor_date_view)));
        assertEquals(moved, text(strip, 0, R.id.item_indoor_title_view));
        assertEquals("09:05", text(strip, 0, R.id.item_indoor_time_view));

        strip.findViewById(SLOTS[0]).findViewById(R.id.item_indoor_date_view).performClick();
        pickDay(main, 5);
        // Index 5 is Saturday. The refusal message names that day in MESSAGE_DAY form, so the day
        // is rebuilt with weekDay(5) rather than read from a tile.
        assertTrue(dialogText().contains("Du hast am " + weekDay(5).format(MESSAGE_DAY) + " bereits zwei andere Trainingseinheiten."));
    }

    @Test
    public void indoorPlanShowsTwoListsAndReschedules() throws Exception {
        Activity main = startLoggedIn("plan3", true);
        ((ViewPager) openTraining(main)).setCurrentItem(1);
        final RecyclerView firstList = (RecyclerView) main.findViewById(R.id.indoor_first_recycler_view);
        final RecyclerView secondList = (RecyclerView) main.findViewById(R.id.indoor_second_recycler_view);
        waitFor(() -> !text(firstList, 0, R.id.item_indoor_title_view).isEmpty() && !text(secondList, 2, R.id.item_indoor_title_view).isEmpty());
        // On the second list, only days with a second workout show a tile, so slots 0 and 1 stay
        // invisible. Slot 2 matches the first list's slot 2 date at 11:00.
        assertEquals(View.INVISIBLE, secondList.findViewById(SLOTS[0]).getVisibility());
        assertEquals(View.INVISIBLE, secondList.findViewById(SLOTS[1]).getVisibility());
        assertEquals(text(firstList, 2, R.id.item_indoor_date_view), text(secondList, 2, R.id.item_indoor_date_view));
        assertEquals("11:00", text(secondList, 2, R.id.item_indoor_time_view));
        assertEquals(4, firstList.getAdapter().getItemCount());

        // Saturday of that week already holds two workouts.
        firstList.findViewById(SLOTS[0]).findViewById(R.id.item_indoor_date_view).performClick();
        pickDay(main, 5);
        assertTrue(dialogText().contains("Du hast am " + weekDay(5).format(MESSAGE_DAY) + " bereits zwei andere Trainingseinheiten."));
        // Dismissing the refusal leaves the day_dialog fragment free for the next pickDay and
        // keeps dialogText from reading the stale message.
        ShadowDialog.getLatestDialog().dismiss();

        final String monday = text(firstList, 0, R.id.item_indoor_date_view);
        String title = text(firstList, 0, R.id.item_indoor_title_view);
        firstList.findViewById(SLOTS[0]).findViewById(R.id.item_indoor_date_view).performClick();
        pickDay(main, 1);
        // Index 1 is Tuesday. The wait ends when the Monday date disappears, and the date must
        // then end with Tuesday's TILE_DAY text.
        waitFor(() -> !text(firstList, 0, R.id.item_indoor_date_view).equals(monday));
        assertEquals(title, text(firstList, 0, R.id.item_indoor_title_view));
        assertTrue(text(firstList, 0, R.id.item_indoor_date_view).endsWith(weekDay(1).format(TILE_DAY)));

        // The 16 workouts cover every category; each title lies on its category's background.
        for (RecyclerView list : new RecyclerView[]{firstList, secondList}) {
            // Each list is checked over four pages. After scrollToPosition, child 0 is taken to be
            // that page, and only visible tiles are checked. The title string is the assertion
            // message, so a failure names the tile.
            for (int page = 0; page < 4; page++) {
                list.scrollToPosition(page);
                idle(200);
                for (int slot = 0; slot < 3; slot++) {
                    View tile = list.getChildAt(0).findViewById(SLOTS[slot]);
                    if (tile.getVisibility() == View.VISIBLE) {
                        assertNotNull(text(tile, R.id.item_indoor_title_view), tile.findViewById(R.id.item_indoor_title_view).getBackground());
                    }
                }
            }
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void indoorPlanOnTabletShowsWeeks() throws Exception {
        Activity main = startLoggedIn("plan4", true);
        ((ViewPager) openTraining(main)).setCurrentItem(1);
        final RecyclerView firstList = (RecyclerView) main.findViewById(R.id.indoor_first_recycler_view);
        final RecyclerView secondList = (RecyclerView) main.findViewById(R.id.indoor_second_recycler_view);
        waitFor(() -> !text(firstList, 0, R.id.item_indoor_title_view).isEmpty() && !text(secondList, 5, R.id.item_indoor_title_view).isEmpty());
        // Here a page is a whole week. Four weeks hold the first workouts on Monday, Wednesday and
        // Saturday (slots 0, 2, 5), and the second list only has Saturday.
        assertEquals(4, firstList.getAdapter().getItemCount());
        for (int slot = 0; slot < 7; slot++) {
            boolean planned = slot == 0 || slot == 2 || slot == 5;
            assertEquals(planned, !text(firstList, slot, R.id.item_indoor_date_view).isEmpty());
            assertEquals(slot == 5, !text(secondList, slot, R.id.item_indoor_date_view).isEmpty());
        }
        String firstWeek = text(firstList, 0, R.id.item_indoor_date_view);
        firstList.scrollToPosition(1);
        idle(300);
        assertNotEquals(firstWeek, text(firstList.getChildAt(0), R.id.item_indoor_date_view));
        // Position 1 is the second week, so its first date must end with weekDay(7), next Monday,
        // in tile form.
        assertTrue(text(firstList.getChildAt(0), R.id.item_indoor_date_view).endsWith(
                weekDay(7).format(TILE_DAY)));
    }

    @Test
    public void outdoorPlanShowsFourWeeksOfThreeImages() throws Exception {
        Activity main = startLoggedIn("plan5", true);
        ((ViewPager) openTraining(main)).setCurrentItem(2);
        waitFor(() -> main.findViewById(R.id.outdoor_content_layout).getVisibility() == View.VISIBLE);
        for (int group : GROUPS) {
            for (int image : IMAGES) {
                final NetworkImageView view = (NetworkImageView) main.findViewById(group).findViewById(image);
                // Each image is polled in turn; a drawable appears only after that image has
                // loaded.
                waitFor(() -> view.getDrawable() != null);
            }
        }
    }

    @Test
    public void guestSeesGuestTextOnAllThreePages() throws Exception {
        Activity main = startLoggedIn("plan6", false);
        ViewPager pager = openTraining(main);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            idle(500);
            // Every page must raise its own guest dialog. Dismissing it before the next page keeps
            // the check from passing on a leftover dialog.
            assertTrue(dialogText().contains(main.getString(R.string.app_als_gast)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A guest gets no indoor items and no outdoor content.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.indoor_first_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.outdoor_content_layout).getVisibility());
    }

    @Test
    public void guestGoingStraightToTheOutdoorPageSeesGuestText() throws Exception {
        Activity main = startLoggedIn("plan9", false);
        ViewPager pager = openTraining(main);
        Dialog first = ShadowDialog.getLatestDialog();
        pager.setCurrentItem(2); // the outdoor page is shown before it is attached
        idle(500);
        // getLatestDialog may be the dialog from opening the menu, so a new instance proves the
        // outdoor page raised its own.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(dialogText().contains(main.getString(R.string.app_als_gast)));
    }

    @Test
    public void noPlanAndAllCompletedGiveTheirMessages() throws Exception {
        Activity main = startLoggedIn("plan7", true);
        // The no-plan state is set after login but before openTraining, so the screen opens with
        // nothing planned.
        StubServer.setNoPlan("plan7@example.org");
        openTraining(main);
        assertTrue(dialogText().contains(main.getString(R.string.no_plan_configured)));

        main = startLoggedIn("plan8", true);
        // The API is used as a second client on plan8's account. It logs in by form POST, reads
        // the week, and for each workout obtains a trainingProgressId from videoUrls, then
        // accredits it against its plan entry. After this, every workout is already completed when
        // the screen opens.
        String session = call(null, "login.json", "username=plan8@example.org&password=geheim1").getString("jsessionid");
        JSONArray week = call(session, "mycourses/mytrainingplan.json", null).getJSONArray("result");
        for (int i = 0; i < week.length(); i++) {
            JSONObject workout = week.getJSONObject(i);
            // Links are URL-encoded because they are sent as query-string values, where characters
            // such as & or = would split the form.
            String progress = call(session, "videoUrls.json", "trainingLink=" + encode(workout.getString("trainingLink"))
                    + "&episodeLink=" + encode(workout.getString("episodeLink"))).getString("trainingProgressId");
            call(session, "mycourses/accredit.json", "trainingProgressId=" + progress
                    + "&trainingPlanEntryId=" + workout.getString("trainingPlanEntryId"));
        }
        openTraining(main);
        assertTrue(dialogText().contains(main.getString(R.string.all_completed)));
        // With everything completed, the details panel is hidden instead of offering a next
        // workout.
        assertEquals(View.GONE, main.findViewById(R.id.course_details_content_layout).getVisibility());
    }

    /** Opens Trainingsplan from the main screen's menu. */
    private static ViewPager openTraining(Activity main) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // The loop scans every entry and clicks each one whose string resource is the training
        // item, since the menu can also hold entries that are not MenuItem instances.
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItemAtPosition(i);
            if (item instanceof MenuItem && ((MenuItem) item).getStringResId() == R.string.menu_item_training) {
                menu.performItemClick(null, i, 0);
            }
        }
        idle(1500);
        // The returned pager lets callers switch between the week strip (0), indoor lists (1) and
        // outdoor page (2).
        return (ViewPager) main.findViewById(R.id.base_pager_view_pager);
    }

    private static String text(View list, int slot, int field) {
        View tile = list.findViewById(SLOTS[slot]);
        // A missing slot yields an empty string rather than an exception, which lets waitFor
        // conditions poll tiles that are not laid out yet.
        return tile == null ? "" : text(tile, field);
    }

    private static String text(View tile, int field) {
        return ((TextView) tile.findViewById(field)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no dialog has been shown, this returns an empty string. Otherwise it joins every
        // text under the dialog's decor view, so callers test with contains.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the day in the open day picker and its apply button. */
    private static void pickDay(Activity main, int day) {
        idle(300);
        Dialog dialog = ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("day_dialog")).getDialog();
        ((ListView) dialog.findViewById(R.id.dialog_picker_list_view)).performItemClick(null, day, day);
        dialog.findViewById(R.id.dialog_picker_apply_button).performClick();
        // Waiting after apply gives the move time to take effect before the caller reads tiles or
        // dialogs.
        idle(1000);
    }

    /** The given day of the plan, counted from this week's Monday (0). */
    private static LocalDate weekDay(int day) {
        // with(MONDAY) moves within the ISO Monday-to-Sunday week, so on a Sunday it goes back six
        // days. For example, on a Thursday it steps back three days, and plusDays(5) then gives
        // Saturday. Plus 7 gives next Monday.
        return LocalDate.now().with(DayOfWeek.MONDAY).plusDays(day);
    }

    /** The activity leaves the screen and comes back, as after another activity. */
    private static void resume(Activity activity) {
        // Pausing and then resuming through instrumentation runs the same lifecycle callbacks main
        // would get on returning to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(1000);
    }

    /** The account's own use of the web API on another device (POST if a form is given). */
    private static JSONObject call(String session, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("newmoove.api") + "/mobileAPI/v1/" + path).openConnection();
        // Without a session, the request carries no cookie, as in the login call.
        if (session != null) {
            connection.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        if (form != null) {
            // Enabling output makes HttpURLConnection send a POST with the UTF-8 form as body.
            // Calls without a form stay GET.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The status is asserted before the body is read, so a failed request stops the test with
        // the code rather than a JSON parse error.
        assertEquals(200, connection.getResponseCode());
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String encode(String value) throws Exception {
        // Form-style encoding turns spaces into + and escapes & and =, matching how the query
        // strings are assembled.
        return URLEncoder.encode(value, "UTF-8");
    }
}
