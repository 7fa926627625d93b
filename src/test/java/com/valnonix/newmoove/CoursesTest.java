/*
 * Drives the app under Robolectric against the stub server and checks what the user would see:
 * toolbar titles, the texts of view trees, started intents and the latest dialog. Most tests start
 * with startLoggedIn, each with its own nickname, then move through the app via the drawer list
 * (menu), the start gallery (tapCategory) and the finder headers (pick), idling the main looper
 * after each step so requests can answer. next() consumes the last started intent, so a later
 * getNextStartedActivity check sees only intents started after it. Server state such as favourites
 * and reviews lasts across tests, which is why the reviews check looks only at the end of the
 * list.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.newmoove.R;
import com.valnonix.newmoove.activity.coursedetails.CourseDetailsActivity;
import com.valnonix.newmoove.activity.coursedetails.EpisodeDetailsActivity;
import com.valnonix.newmoove.activity.coursedetails.ReviewsActivity;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.activity.newsdetails.NewsDetailsActivity;
import com.valnonix.newmoove.activity.specialdetails.SpecialDetailsActivity;
import com.valnonix.newmoove.model.News;
import com.valnonix.newmoove.util.Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start screen, course finder, course details, favourites and special programs (issue #5). */
public class CoursesTest extends AppTestBase {

    /**
     * Clicks the drawer list item at the given position with no view and id 0, then idles 1.5 s
     * for the screen swap and its first request; as the tests check, position 1 gives Kurse, 4
     * favourites, 6 news, 7 info and 8 the Bewertung page.
     */
    static void menu(Activity main, int position) {
        ((ListView) main.findViewById(R.id.menu_list_view)).performItemClick(null, position, 0);
        idle(1500);
    }

    /**
     * Reads the toolbar title as it is now, so callers idle first or the title of the previous
     * screen may still show.
     */
    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tool_bar_title)).getText().toString();
    }

    /**
     * Joins the texts of the finder's course rows into one string, three lines per course, and
     * gives "" when no course matches.
     */
    static String finder(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.course_finder_recycler_view);
        StringBuilder rows = new StringBuilder();
        // Starts at child 1 because child 0 is the header item (waitForCourses likewise needs more
        // than one item); only rows laid out as children are read, so courses scrolled out of view
        // are missing.
        for (int i = 1; i < list.getChildCount(); i++) {
            rows.append(texts(list.getChildAt(i)));
        }
        return rows.toString();
    }

    /**
     * Finds a laid-out row whose texts start with the given text; it matches by prefix, so the
     * text must be specific enough not to hit an earlier row.
     */
    static View row(View list, String text) {
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).startsWith(text)) {
                return recycler.getChildAt(i);
            }
        }
        // Throws instead of returning null, so a missing row fails the test at the call site
        // rather than as a later NullPointerException.
        throw new AssertionError("no row " + text);
    }

    /** Taps a category in the start screen and waits for the first courses the finder shows (its first search). */
    static void tapCategory(Activity main, int position) throws Exception {
        AdapterView<?> flow = (AdapterView<?>) main.findViewById(R.id.start_gallery);
        // Passes the gallery child at that position, and the position again as id, to whatever
        // item click listener the gallery has.
        flow.performItemClick(flow.getChildAt(position), position, position);
        waitForCourses(main);
    }

    static void waitForCourses(Activity main) throws Exception {
        // Holds once the finder list exists and its adapter has more than the header item, i.e.
        // the first search has returned at least one course; waitFor gives up after about 10 s.
        waitFor(() -> main.findViewById(R.id.course_finder_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.course_finder_recycler_view)).getAdapter().getItemCount() > 1);
    }

    static String webUrl(Activity web) {
        // Reads, through the WebView shadow, the last URL handed to loadUrl; null if nothing was
        // loaded that way.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Comes back to the screen, as when the screen on top of it closed. */
    static void reenter(Activity activity) {
        // Pause followed straight by resume, with no stop, runs onResume again as it runs when a
        // screen on top closes, which is when finder and favourites reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(1500);
    }

    /** Waits (at most 5 s) until the screen shows the expected text, then checks it. */
    static void shows(String expected, Callable<String> actual) throws Exception {
        // Polls at most 100 times, idling 50 ms between tries, and stops as soon as the text
        // matches.
        for (int i = 0; i < 100 && !expected.equals(actual.call()); i++) {
            idle(50);
        }
        // Calls actual once more so that a failure reports the latest text rather than an older
        // one.
        assertEquals(expected, actual.call());
    }

    static Dialog dialog() {
        // Gives the last dialog created even if it was since dismissed, and null if none was;
        // callers therefore check isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startScreenOpensCategoriesAndItsSixButtons() throws Exception {
        // A paid account, so no register prompt is expected over the start screen.
        Activity main = startLoggedIn("c5start", true);
        // Passes when either no dialog was ever created or the latest one is already hidden.
        assertTrue(dialog() == null || !dialog().isShowing());
        String covers = texts(main.findViewById(R.id.start_gallery));
        // Checks only the first three and last two covers of the gallery.
        assertTrue(covers, covers.startsWith("Yoga\nPilates\nDance\n") && covers.endsWith("Body & Mind\n15 Minuten Workout\n"));
        // turned on the start screen, the start screen stays
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().recreate();
        // A second MainActivity built from the same intent and then recreated stands for turning
        // the device; its title must still be Start.
        assertEquals("Start", title(turned.get()));

        // Position 2 is Dance in the cover order checked above, so the finder holds the dance
        // course.
        tapCategory(main, 2);
        assertEquals("Kurse", title(main));
        assertEquals("Latin Dance Workout\nTrainerIn: Carla Ruiz\n35'\n", finder(main));

        // start_button_4 is left out of the loop because it opens its own activity instead of a
        // screen inside main; it is checked last.
        int[] buttons = {R.id.start_button_1, R.id.start_button_2, R.id.start_button_3, R.id.start_button_5, R.id.start_button_6};
        String[] titles = {"Trainingsplan", "Trainingsleistung", "Lieblingskurse", "Ernährung", "News"};
        for (int i = 0; i < buttons.length; i++) {
            // The toolbar right button brings back the start screen, whose buttons are clicked
            // next.
            main.findViewById(R.id.tool_bar_right_button).performClick();
            idle(300);
            main.findViewById(buttons[i]).performClick();
            idle(1000);
            assertEquals(titles[i], title(main));
        }
        // the options menu is built anew on each screen, not piled up
        assertEquals(2, ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().size());

        // Same way into the start screen, then button 4 starts an activity whose intent next()
        // turns into the shop screen.
        main.findViewById(R.id.tool_bar_right_button).performClick();
        idle(300);
        main.findViewById(R.id.start_button_4).performClick();
        Activity shop = next(main);
        assertEquals("https://webshop.fitness-app.example/", webUrl(shop));
        assertEquals("Shop", title(shop));
    }

    @Test
    public void unpaidAccountGetsRegisterPromptWithThreeButtons() throws Exception {
        // An unpaid account is shown the register prompt as soon as the main screen opens.
        Activity main = startLoggedIn("c5unpaid", false);
        Dialog prompt = dialog();
        assertEquals("Jetzt registrieren\nMit Facebook registrieren\nSchließen\n", texts(prompt.getWindow().getDecorView()));
        prompt.findViewById(R.id.register_register_button).performClick();
        assertFalse(prompt.isShowing());
        // getNextStartedActivity consumes the intent, so the checks below see only intents started
        // later.
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The prompt is gone after a click, so each button needs the start screen entered anew to
        // get a fresh prompt.
        prompt = leaveAndReturnToStart(main);
        prompt.findViewById(R.id.register_facebook_button).performClick();
        assertFalse(prompt.isShowing());
        // The Facebook button starts an activity of the com.facebook package.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().startsWith("com.facebook."));

        prompt = leaveAndReturnToStart(main);
        prompt.findViewById(R.id.register_close_button).performClick();
        assertFalse(prompt.isShowing());
        // Close starts nothing; null works here only because the earlier intents were consumed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Presses the right button, switches to drawer position 7, presses the right button again and
     * idles, so the start screen opens afresh and shows a new prompt for an unpaid account;
     * returns that prompt.
     */
    private static Dialog leaveAndReturnToStart(Activity main) {
        main.findViewById(R.id.tool_bar_right_button).performClick();
        menu(main, 7);
        main.findViewById(R.id.tool_bar_right_button).performClick();
        idle(500);
        return dialog();
    }

    @Test
    public void courseFinderSearchesByCategoryLevelAndDuration() throws Exception {
        Activity main = startLoggedIn("c5finder", true);
        // Position 1 is Pilates, whose two courses last 20' and 40'.
        tapCategory(main, 1);
        assertEquals("Pilates Basics\nTrainerIn: Lena Vogt\n20'\nPilates Intensiv\nTrainerIn: Lena Vogt\n40'\n", finder(main));

        // Period row 4 gives 20 min and keeps only the 20' course; level row 2 then leaves none;
        // period row 0 clears the duration and leaves the advanced 40' course; level row 0 brings
        // both back.
        pick(main, R.id.finder_header_period_view, 4);
        assertEquals("20 min", ((TextView) main.findViewById(R.id.finder_header_period_view)).getText().toString());
        shows("Pilates Basics\nTrainerIn: Lena Vogt\n20'\n", () -> finder(main));
        pick(main, R.id.finder_header_level_view, 2);
        assertEquals("Fortgeschritten", ((TextView) main.findViewById(R.id.finder_header_level_view)).getText().toString());
        shows("", () -> finder(main));
        pick(main, R.id.finder_header_period_view, 0);
        assertEquals("", ((TextView) main.findViewById(R.id.finder_header_period_view)).getText().toString());
        shows("Pilates Intensiv\nTrainerIn: Lena Vogt\n40'\n", () -> finder(main));
        pick(main, R.id.finder_header_level_view, 0);
        shows("Pilates Basics\nTrainerIn: Lena Vogt\n20'\nPilates Intensiv\nTrainerIn: Lena Vogt\n40'\n", () -> finder(main));

        AdapterView<?> flow = (AdapterView<?>) main.findViewById(R.id.finder_header_gallery);
        // One slot is the distance between the left edges of two neighbouring covers, so the drag
        // below moves the gallery by exactly one item.
        int slot = flow.getChildAt(1).getLeft() - flow.getChildAt(0).getLeft();
        long t = SystemClock.uptimeMillis();
        float y = flow.getHeight() / 2f;
        // Drags right from x 100 by one slot in two steps; the last move repeats the end point 800
        // ms later, so the gesture ends still rather than as a fling.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + slot / 2f, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100 + slot, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 100 + slot, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100 + slot, y, 0));
        // Idles 2.5 s for the gallery to settle and the new search to answer; the dragged-in cover
        // is Yoga, left of Pilates.
        idle(2500);
        shows("Yoga für Einsteiger\nTrainerIn: Anna Berg\n30'\nPower Yoga\nTrainerIn: Jonas Keller\n45'\n", () -> finder(main));

        // after a start screen button, Kurse opens on the category the start screen shows
        main.findViewById(R.id.tool_bar_right_button).performClick();
        idle(300);
        // Start button 3 opens Lieblingskurse, so Kurse is then reached from the drawer, not from
        // a cover tap.
        main.findViewById(R.id.start_button_3).performClick();
        idle(1000);
        ((ListView) main.findViewById(R.id.menu_list_view)).performItemClick(null, 1, 0);
        waitForCourses(main);
        assertEquals("15 Minuten Ganzkörper\nTrainerIn: Jonas Keller\n15'\n15 Minuten Bauch\nTrainerIn: Mia Hartmann\n15'\n", finder(main));
    }

    /**
     * Opens the picker dialog of a finder header, clicks a row in it and idles 1.5 s for the new
     * search.
     */
    private static void pick(Activity main, int header, int row) {
        main.findViewById(header).performClick();
        idle(300);
        // The picker is the newest dialog, so dialog() finds its list.
        ListView rows = (ListView) dialog().findViewById(R.id.dialog_picker_list_view);
        rows.performItemClick(rows.getChildAt(row), row, row);
        idle(1500);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletGridJumpsToLevelSectionsAndFiltersByDuration() throws Exception {
        Activity main = startLoggedIn("c5tablet", true);
        tapCategory(main, 0); // Yoga: a section of each level, so the expert button skips two titles
        GridLayoutManager yoga = (GridLayoutManager) ((RecyclerView) main.findViewById(R.id.course_finder_recycler_view)).getLayoutManager();
        yoga.findViewByPosition(0).findViewById(R.id.finder_header_level_expert).performClick();
        idle(300);
        // The expert button scrolls so the first visible item is the EXPERTEN section title.
        assertEquals("EXPERTEN\n", texts(yoga.findViewByPosition(yoga.findFirstVisibleItemPosition())));
        // Scrolls back so the header at position 0 is laid out again, then the right button
        // returns to the start screen for the next tap.
        yoga.scrollToPosition(0);
        idle(100);
        main.findViewById(R.id.tool_bar_right_button).performClick();
        idle(300);

        // The category at position 12 has no beginner section, so its beginner button is hidden.
        tapCategory(main, 12);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.course_finder_recycler_view);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        View header = layout.findViewByPosition(0);
        assertEquals(View.GONE, header.findViewById(R.id.finder_header_level_beginner).getVisibility());

        header.findViewById(R.id.finder_header_level_advanced).performClick();
        idle(300);
        assertEquals("FORTGESCHRITTEN\n", texts(layout.findViewByPosition(layout.findFirstVisibleItemPosition())));
        // The advanced section holds one course with its description, then the expert section
        // begins.
        assertTrue(texts(grid), texts(grid).startsWith("FORTGESCHRITTEN\n15 Minuten Ganzkörper\nTrainerIn: Jonas Keller\n15'\n"
                + "Kurz und intensiv: der ganze Körper in 15 Minuten.\nEXPERTEN\n"));
        header.findViewById(R.id.finder_header_level_expert).performClick();
        idle(300);
        assertEquals("EXPERTEN\n", texts(layout.findViewByPosition(layout.findFirstVisibleItemPosition())));

        ((SeekBar) header.findViewById(R.id.finder_header_seek_bar)).setProgress(10);
        idle(2000);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The header is looked up again because the list was rebuilt by the new search.
        header = layout.findViewByPosition(0);
        assertEquals("10 min", ((TextView) header.findViewById(R.id.finder_header_selected_value)).getText().toString());
        ((SeekBar) header.findViewById(R.id.finder_header_seek_bar)).setProgress(20);
        idle(2000);
        // Progress 20 shows 15 min, so the label is not the raw progress value.
        assertEquals("15 min", ((TextView) header.findViewById(R.id.finder_header_selected_value)).getText().toString());
        header.findViewById(R.id.finder_header_level_expert).performClick();
        idle(300);
        assertTrue(texts(grid).startsWith("EXPERTEN\n15 Minuten Bauch\n"));

        ((ViewPager) main.findViewById(R.id.base_pager_view_pager)).setCurrentItem(1);
        idle(1500);
        ((RecyclerView) main.findViewById(R.id.special_program_recycler_view)).getChildAt(1).performClick();
        assertEquals(System.getProperty("newmoove.api") + "/spezialprogramme/sommerfigur.html", webUrl(next(main)));
    }

    @Test
    public void courseDetailsShowCourseAndFavouriteReachesFinderAndFavourites() throws Exception {
        Activity main = startLoggedIn("c5details", true);
        tapCategory(main, 0);
        row(main.findViewById(R.id.course_finder_recycler_view), "Yoga für Einsteiger").performClick();
        // Takes the intent instead of calling next() so the test can build the details screen
        // twice from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // turned while the details were still on their way: they come all the same
        Bundle turned = new Bundle();
        // The first instance saves its state and is destroyed before any idle, with its request
        // still open; the second, built from that bundle, must still show the course.
        Robolectric.buildActivity(CourseDetailsActivity.class, intent).create().start().saveInstanceState(turned).stop().destroy();
        ActivityController<CourseDetailsActivity> controller = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup(turned);
        Activity details = controller.get();
        // Compares the text of the whole window, polling until the details have arrived.
        shows("Kurse\nYoga für Einsteiger\nTrainerIn: Anna Berg\nTeilen\nInfo\n1\n2\n3\nTraining starten\nAnkommen auf der Matte\n"
                + "Sanfte Asanas und ruhiger Atem für den Start in die Yoga-Praxis.\n\n\nDetails zu den Folgen\nBewertungen\n",
                () -> texts(controller.get().findViewById(R.id.tool_bar).getRootView()));

        details.findViewById(R.id.course_details_info_button).performClick();
        assertEquals("Dauer: 30 Minuten\nKalorien: ca. 120 kcal\nLevel: Einsteiger\nKörperzone: Ganzkörper\nHilfsmittel: Matte\nFolgen: 3\n"
                + "Bonuspunkte: 20\n\nOK\n", texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();
        details.findViewById(R.id.course_details_episode_details_layer).performClick();
        Activity episodes = next(details);
        assertTrue(episodes instanceof EpisodeDetailsActivity);
        assertEquals("Kurse\nDetails zu den Folgen\nFolgen 1\nSonnengruß und Atmung\nFolgen 2\nStehende Haltungen\nFolgen 3\n"
                + "Entspannung am Boden\n", texts(episodes.findViewById(R.id.tool_bar).getRootView()).replace("\n\n", "\n"));
        details.findViewById(R.id.course_details_reviews_layer).performClick();
        Activity reviews = next(details);
        assertTrue(reviews instanceof ReviewsActivity);
        ListView reviewList = (ListView) reviews.findViewById(R.id.reviews_list_view);
        reviewList.setSelection(reviewList.getCount() - 1); // newest first: reviews of other tests come before
        idle(200);
        String reviewTexts = texts(reviewList);
        assertTrue(reviewTexts, reviewTexts.endsWith(
                "sonnenkind, 05.03.2016\nSehr ruhig erklärt, ideal zum Anfangen.\nmatte42, 11.02.2016\nSchöne Abfolge.\n"));

        // recreated (e.g. turned), the screen keeps its episode buttons
        controller.recreate();
        idle(500);
        details = controller.get();
        // After recreation the episode list must again hold one button per episode.
        assertTrue(texts(details.findViewById(R.id.course_details_episodes_recycler_view)).equals("1\n2\n3\n"));

        View favourite = details.findViewById(R.id.course_details_favourite_button);
        assertFalse(favourite.isSelected());
        // The favourite button turns selected only after the server answers, hence the idle before
        // the check.
        favourite.performClick();
        idle(1000);
        assertTrue(favourite.isSelected());
        controller.pause().stop().destroy();
        // Closing details and resuming main makes the finder reload, so only the favourite row
        // shows the marker.
        reenter(main);
        waitFor(() -> row(main.findViewById(R.id.course_finder_recycler_view), "Yoga für Einsteiger")
                .findViewById(R.id.item_course_favourite_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(main.findViewById(R.id.course_finder_recycler_view), "Power Yoga")
                .findViewById(R.id.item_course_favourite_view).getVisibility());

        menu(main, 4);
        RecyclerView favourites = (RecyclerView) main.findViewById(R.id.favourites_recycler_view);
        shows("Yoga für Einsteiger\nTrainerIn: Anna Berg\n30'\n", () -> texts(favourites));
        row(favourites, "Yoga für Einsteiger").performClick();
        Activity again = next(main);
        // The start button is enabled once the details have loaded, so the title and favourite
        // state can be read.
        waitFor(() -> again.findViewById(R.id.course_details_start_button).isEnabled());
        assertEquals("Yoga für Einsteiger", ((TextView) again.findViewById(R.id.course_details_title)).getText().toString());
        assertTrue(again.findViewById(R.id.course_details_favourite_button).isSelected());
    }

    @Test
    public void guestGetsRegisterPromptsAndNoFavourites() throws Exception {
        // Marks the app as started before, as in startLoggedIn, so the entrance shows no tutorial.
        Utils.isFirstRunApp();
        Activity entrance = startApp();
        // Entrance, then the register choice, then guest access leads to the main screen, which
        // greets the guest with the register prompt.
        entrance.findViewById(R.id.entrance_register_button).performClick();
        Activity select = next(entrance);
        select.findViewById(R.id.register_guest_button).performClick();
        Activity main = next(select);
        idle(1000);
        assertEquals("Jetzt registrieren\nMit Facebook registrieren\nSchließen\n", texts(dialog().getWindow().getDecorView()));
        dialog().findViewById(R.id.register_close_button).performClick();

        // the server keeps no favourite for a guest
        tapCategory(main, 0);
        row(main.findViewById(R.id.course_finder_recycler_view), "Yoga für Einsteiger").performClick();
        Activity details = next(main);
        idle(1000);
        // The guest taps favourite, yet the server keeps nothing, so the finder row shows no
        // marker afterwards.
        details.findViewById(R.id.course_details_favourite_button).performClick();
        idle(1000);
        details.finish();
        reenter(main);
        assertEquals(View.GONE, row(main.findViewById(R.id.course_finder_recycler_view), "Yoga für Einsteiger")
                .findViewById(R.id.item_course_favourite_view).getVisibility());

        menu(main, 4);
        // Favourites for a guest show a register hint instead of a list, and the progress view
        // stays hidden.
        shows("Bitte registriere dich, um Kurse als Lieblingskurse zu speichern.\nOK\n", () -> texts(dialog().getWindow().getDecorView()));
        assertEquals(View.GONE, main.findViewById(R.id.favourites_progress_view).getVisibility());

        // the guest comes back to Lieblingskurse and leaves the app before the server answers
        menu(main, 1);
        ((ListView) main.findViewById(R.id.menu_list_view)).performItemClick(null, 4, 0);
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        // Destroys main right after the favourites screen starts its request, before any idle; the
        // test passes if the late answer throws nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        idle(1000);
    }

    @Test
    public void specialProgramsOpenDetailsAndTheirPage() throws Exception {
        Activity main = startLoggedIn("c5special", true);
        menu(main, 1);
        ((ViewPager) main.findViewById(R.id.base_pager_view_pager)).setCurrentItem(1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.special_program_recycler_view);
        // Waits until more than three children are laid out, so child 2 exists below.
        waitFor(() -> list.getChildCount() > 3);
        main.findViewById(R.id.header_special_button).performClick();
        // The header button opens a dialog containing the special programs description.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(main.getString(R.string.special_description)));
        dialog().dismiss();

        list.getChildAt(2).performClick();
        Activity details = next(main);
        assertTrue(details instanceof SpecialDetailsActivity);
        String text = texts(details.findViewById(R.id.special_details_title));
        assertTrue(text, text.startsWith("Rücken stark\n"));
        // Starting the program opens a web screen with the program page under the API base URL.
        details.findViewById(R.id.special_details_start_button).performClick();
        Activity web = next(details);
        assertEquals("Spezialprogramme", title(web));
        assertEquals(System.getProperty("newmoove.api") + "/spezialprogramme/rueckenstark.html", webUrl(web));
    }

    @Test
    public void infoOpensHelpFaqsAndImprint() throws Exception {
        Activity main = startLoggedIn("c5info", true);
        menu(main, 7);
        ListView info = (ListView) main.findViewById(R.id.info_list_view);
        assertEquals("Hilfe\nFAQs\nImpressum\n", texts(info));
        // Each item click starts one activity, and next() consumes each intent before the next
        // click.
        info.performItemClick(info.getChildAt(0), 0, 0);
        assertEquals("HelpActivity", next(main).getClass().getSimpleName());
        info.performItemClick(info.getChildAt(1), 1, 1);
        Activity faq = next(main);
        assertEquals("https://www.fitness-portal.example/faq", webUrl(faq));
        info.performItemClick(info.getChildAt(2), 2, 2);
        Activity imprint = next(main);
        assertEquals("file:///android_asset/Impressum.html", webUrl(imprint));
        // The imprint page must exist among the app assets, not only be named in the URL.
        assertNotNull(imprint.getAssets().open("Impressum.html"));
    }

    @Test
    public void newsShowBoosterAndOpenTheirPage() throws Exception {
        Activity main = startLoggedIn("c5news", true);
        menu(main, 6);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.news_recycler_view);
        // The booster row counts as loaded once it has more than its heading line.
        waitFor(() -> list.getChildCount() > 2 && texts(list.getChildAt(0)).split("\n").length > 1);
        String booster = texts(list.getChildAt(0));
        // The booster's second line must occur, in quotes, in the server's seed file, read
        // relative to the working directory.
        assertTrue(booster, booster.startsWith("Motivationsboost des Tages\n")
                && new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")
                .contains("\"" + booster.split("\n")[1] + "\""));
        assertEquals("Trinken beim Sport\n", texts(list.getChildAt(2).findViewById(R.id.item_news_title_view)));

        list.getChildAt(2).performClick();
        Activity page = next(main);
        // The page shows its article through loadDataWithBaseURL, so the test waits for that call
        // and reads its HTML.
        waitFor(() -> shadowOf((WebView) page.findViewById(R.id.news_detail_text)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) page.findViewById(R.id.news_detail_text)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("/img/news/2.png") && html.contains("<strong>Wie viel Wasser brauchst du?</strong></p><p>Trinke vor"));
        assertEquals(View.GONE, page.findViewById(R.id.news_progress_bar).getVisibility());

        // a page the portal no longer has: the spinner stops and the user is told
        list.getChildAt(3).performClick();
        // Takes the intent and alters its news so the permalink points to a -alt.json the server
        // does not serve, then builds the screen itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        News news = (News) intent.getSerializableExtra("news_key");
        news.setPermaLink(news.getPermaLink().replace(".json", "-alt.json"));
        Activity missing = Robolectric.buildActivity(NewsDetailsActivity.class, intent.putExtra("news_key", news)).setup().get();
        idle(1000);
        assertEquals(View.GONE, missing.findViewById(R.id.news_progress_bar).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.news_detail_text).getVisibility());
        // The failed load hides spinner and text and shows a dialog with the request_failed
        // message.
        assertEquals(missing.getString(R.string.request_failed) + "\nOK\n", texts(dialog().getWindow().getDecorView()));
    }

    @Test
    public void reviewPageOpensTheStoreLink() throws Exception {
        Activity main = startLoggedIn("c5review", true);
        // Drawer position 8 is the Bewertung page; its button sends an ACTION_VIEW intent with a
        // market link.
        menu(main, 8);
        assertEquals("Bewertung", title(main));
        main.findViewById(R.id.review_go_to_appstore).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.newmoove", store.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device without a store app
        main.findViewById(R.id.review_go_to_appstore).performClick();
        // With activity resolution checked and no store app present, the same button shows the
        // request_failed message.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(main.getString(R.string.request_failed)));
    }
}
