/*
 * Robolectric tests that walk workout flows through the app's screens: a course is opened from the
 * drawer or the Kurse tab, and its start button leads to the buy screen, the video player or the
 * Cast controller. A finished video comes back as a result that opens the review screen.
 * openCourse and openTrainingPlan wait until the start button is enabled. endVideo needs the
 * player intent still queued (peeked, not taken), registers a 3 s fake video for it and hands the
 * player's result back; reenter then pauses and resumes the screen and takes what it opened. Tests
 * share static state (StubServer purchases, the JSESSIONID shared string, the Facebook and Cast
 * sessions), and tests that open a Facebook or Cast session close it before they end.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.cast.framework.CastContext;
import com.newmoove.R;
import com.valnonix.newmoove.activity.ReviewActivity;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.valnonix.newmoove.activity.webview.BuyCourseActivity;
import com.valnonix.newmoove.cast.expandedactivity.ExpandedControlButtonsActivity;
import com.valnonix.newmoove.cast.settings.CastPreference;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.stub.StubServer;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.video.PlayerActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkoutTest extends AppTestBase {

    @Test
    public void unpaidAccountPlaysBoughtCourseAndIsSentToBuyOthers() throws Exception {
        // For an account that has not bought the course, the start button leads to the buy screen,
        // whose buy button sends on to registration.
        Activity details = openCourse(startLoggedIn("w6unpaid", false), 1, "Yoga für Einsteiger");
        details.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        Activity buy = next(details);
        assertTrue(buy instanceof BuyCourseActivity);
        buy.findViewById(R.id.buy_course_button).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        // The purchase is recorded only on the server side, so the same details screen, never
        // reopened, must ask for the bought courses again on the next click before it opens the
        // player.
        StubServer.setBought("w6unpaid@example.org", "k-101");
        details.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getDataString().endsWith("/video/k-101/1.mp4"));

        // closed before the bought courses come back: their answer finds no screen and is dropped
        details.findViewById(R.id.course_details_start_button).performClick();
        // Pause, stop and destroy run straight after the click and before idle, so the request the
        // click started is still pending when the screen goes; the null below shows that no player
        // was opened for the destroyed screen.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(details);
        instrumentation.callActivityOnStop(details);
        instrumentation.callActivityOnDestroy(details);
        idle(1000);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void guestWithoutServerSessionIsSentToBuyScreen() throws Exception {
        Utils.isFirstRunApp();
        Activity entrance = startApp();
        entrance.findViewById(R.id.entrance_register_button).performClick();
        Activity select = next(entrance);
        select.findViewById(R.id.register_guest_button).performClick();
        // A guest lands on the main screen with no server session, and the start button still
        // sends it to the buy screen instead of the player.
        Activity details = openCourse(next(select), 1, "Power Yoga");
        details.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        assertTrue(next(details) instanceof BuyCourseActivity);
    }

    @Test
    public void workoutPlaysToItsEndThenReviewCreditsAndTakesRating() throws Exception {
        Activity main = startLoggedIn("w6paid", true);
        Activity details = openCourse(main, 1, "Yoga für Einsteiger");
        details.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        // playToEnd returns the review screen that the ended video opened; the expected texts list
        // each shown text followed by a newline.
        Activity review = playToEnd(details);
        waitFor(() -> review.findViewById(R.id.review_scroll_view).getVisibility() == View.VISIBLE);
        String shown = texts(review.findViewById(R.id.review_scroll_view));
        assertTrue(shown, shown.startsWith("Trainingsleistung: 0%\nVerbrannte Kalorien: 120\nBonuspunkte: 20\nGratulation!\n"));

        // Sending with no rating chosen shows an error dialog; dialogTexts also dismisses it so it
        // is off the screen before the next step.
        review.findViewById(R.id.review_send_button).performClick();
        assertEquals("Bewertung\n" + review.getString(R.string.review_error_no_rating) + "\nOK\n", dialogTexts());
        review.findViewById(R.id.review_rating_4).performClick();
        ((TextView) review.findViewById(R.id.review_comment_edit_text)).setText("Schön ruhig");
        // With rating 4 and a comment the send request goes out; after the thank-you dialog the
        // send button stays disabled, so the rating can't be sent twice.
        review.findViewById(R.id.review_send_button).performClick();
        idle(1000);
        assertEquals("Vielen Dank für deine Bewertung!\nOK\n", dialogTexts());
        assertFalse(review.findViewById(R.id.review_send_button).isEnabled());

        review.findViewById(R.id.review_favourite_button).performClick();
        // With no Facebook session open, sharing starts the Facebook login screen.
        review.findViewById(R.id.review_share_button).performClick();
        idle(500);
        assertEquals(LoginActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        // The Facebook session is static, so it is cleared here to keep it out of later tests.
        Session.setActiveSession(null);

        // A second review screen built from the same intent finds the rating already stored, shows
        // the already-rated dialog and keeps the review content hidden.
        Activity again = Robolectric.buildActivity(ReviewActivity.class, review.getIntent()).setup().get();
        idle(1000);
        assertEquals("Du hast diesen Kurs bereits bewertet.\nOK\n", dialogTexts());
        assertEquals(View.GONE, again.findViewById(R.id.review_scroll_view).getVisibility());

        // Drawer position 4 lists the course marked as favourite above; its reviews list must show
        // the account name and the comment just sent.
        Activity favourite = openCourse(main, 4, "Yoga für Einsteiger");
        favourite.findViewById(R.id.course_details_reviews_layer).performClick();
        String reviews = texts(next(favourite).getWindow().getDecorView());
        assertTrue(reviews, reviews.contains("w6paid, ") && reviews.contains("\nSchön ruhig\n"));
    }

    @Test
    public void reviewTellsWhenItsRequestsFail() throws Exception {
        Activity details = openCourse(startLoggedIn("w6fail", true), 1, "Power Yoga");
        // The working session value is kept so it can be put back for the second half of the test.
        String session = DataManager.getSharedString("JSESSIONID", null);
        details.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        Activity review = playToEnd(details);
        waitFor(() -> review.findViewById(R.id.review_scroll_view).getVisibility() == View.VISIBLE);
        DataManager.setSharedString("JSESSIONID", "x"); // the session has run out
        review.findViewById(R.id.review_rating_4).performClick();
        review.findViewById(R.id.review_send_button).performClick();
        idle(1000);
        // The request made with the spoiled session fails: a failure dialog shows and the send
        // button stays enabled so the rating can be sent again.
        failureShown(review);
        assertTrue(review.findViewById(R.id.review_send_button).isEnabled());

        // the session runs out while the review loads: the credits come, the overview does not
        DataManager.setSharedString("JSESSIONID", session);
        details.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        // Unlike in playToEnd, the review screen is not taken through reenter but built by hand,
        // so its lifecycle can be split.
        endVideo(details);
        // Only create() runs first, and the real one-second sleep gives its work time while the
        // session is valid; start and resume then run with the spoiled session.
        ActivityController<ReviewActivity> late = Robolectric.buildActivity(ReviewActivity.class,
                shadowOf(details).getNextStartedActivity()).create();
        Thread.sleep(1000);
        DataManager.setSharedString("JSESSIONID", "x");
        late.start().resume().visible();
        idle(1000);
        failureShown(late.get());
        // After the failed load the progress bar is hidden, not left spinning.
        assertEquals(View.GONE, late.get().findViewById(R.id.review_progress_bar).getVisibility());
    }

    @Test
    public void trainingPlanWorkoutComesBackToItsReview() throws Exception {
        // Drawer position 2 shows the training plan's course inside the main screen, so its start
        // button is clicked on main.
        Activity main = openTrainingPlan(startLoggedIn("w6plan", true));
        main.findViewById(R.id.course_details_start_button).performClick();
        idle(1000);
        Activity review = playToEnd(main);
        waitFor(() -> review.findViewById(R.id.review_scroll_view).getVisibility() == View.VISIBLE);
        assertTrue(texts(review.findViewById(R.id.review_scroll_view)).contains("Trainingsleistung: 25%\n"));
    }

    @Test
    public void courseImagePlaysTeaserWithoutReview() throws Exception {
        Activity details = openCourse(startLoggedIn("w6teaser", false), 1, "Power Yoga");
        // Tapping the image opens the player on the teaser address; peek leaves that intent queued
        // for playToEnd, which gives null because no review screen follows.
        details.findViewById(R.id.course_details_image_view).performClick();
        assertEquals("https://www.videos.example/teaser/k-102.mp4", shadowOf(details).peekNextStartedActivity().getDataString());
        assertNull(playToEnd(details));
    }

    @Test
    public void castWorkoutPlaysOnReceiverThenReviewOpens() throws Exception {
        Activity main = openTrainingPlan(startLoggedIn("w6cast", true));
        Menu menu = ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu();
        // The Cast menu item toggles the receiver connection: this call connects, the one in
        // finally disconnects, and each change shows a toast.
        menu.performIdentifierAction(R.id.media_route_menu_item, 0);
        assertEquals("Chromecast verbunden", ShadowToast.getTextOfLatestToast());
        // finally disconnects even when an assertion fails, so the shared Cast session does not
        // reach later tests.
        try {
            main.findViewById(R.id.course_details_start_button).performClick();
            idle(1000);
            // While connected, start opens the expanded Cast controller instead of the player, and
            // that screen shows the course title.
            Activity controller = next(main);
            assertTrue(controller instanceof ExpandedControlButtonsActivity);
            String title = ((TextView) main.findViewById(R.id.course_details_title)).getText().toString();
            assertTrue(texts(controller.getWindow().getDecorView()).contains(title + "\n"));
            // Back asks for confirmation; the positive button finishes the controller, and on
            // return the plan screen opens the review.
            controller.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(100);
            assertTrue(controller.isFinishing());
            Activity review = reenter(main);
            waitFor(() -> review.findViewById(R.id.review_scroll_view).getVisibility() == View.VISIBLE);
            assertTrue(texts(review.findViewById(R.id.review_scroll_view)).contains("Trainingsleistung: 25%\n"));
        } finally {
            menu.performIdentifierAction(R.id.media_route_menu_item, 0);
        }
        assertEquals("Chromecast getrennt", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(CastPreference.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void castControllerTurnedAfterTheReceiverWentAwayStaysOpen() throws Exception {
        Activity main = openTrainingPlan(startLoggedIn("w6recast", true));
        Menu menu = ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu();
        menu.performIdentifierAction(R.id.media_route_menu_item, 0);
        try {
            main.findViewById(R.id.course_details_start_button).performClick();
            idle(1000);
            // The controller is built by hand from the started intent so it can be recreated like
            // a turned screen.
            ActivityController<ExpandedControlButtonsActivity> controller = Robolectric.buildActivity(
                    ExpandedControlButtonsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            controllerMenu(controller.get()).performIdentifierAction(R.id.media_route_menu_item, 0); // receiver off
            controller.recreate(); // then the screen is turned
            // The test checks only that recreating and closing the controller after the receiver
            // went away throws nothing.
            controller.pause().stop().destroy();
        } finally {
            // The controller already turned the receiver off and toggling again would reconnect,
            // so the item is pressed only while a session is still open.
            if (CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession() != null) {
                menu.performIdentifierAction(R.id.media_route_menu_item, 0);
            }
        }
    }

    @Test
    public void shareWithOpenFacebookSessionOpensFeedDialogWithCourseAndLink() throws Exception {
        Activity details = openCourse(startLoggedIn("w6share", false), 1, "Power Yoga");
        // Opens a static Facebook session from a test token with the public_profile permission, so
        // sharing goes to the feed dialog instead of the login screen; finally closes it again.
        Session.openActiveSessionWithAccessToken(details, AccessToken.createFromExistingAccessToken("token",
                null, null, AccessTokenSource.WEB_VIEW, Arrays.asList("public_profile")), null);
        try {
            details.findViewById(R.id.course_details_share_button).performClick();
            idle(300);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof WebDialog);
            // The feed dialog loads a URL into its WebView; the course name, description, picture
            // and link are read back from its query parameters.
            Uri feed = Uri.parse(shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
            assertEquals("Power Yoga", feed.getQueryParameter("name"));
            assertEquals("Jonas Keller", feed.getQueryParameter("caption"));
            assertEquals(details.getString(R.string.facebook_share_text), feed.getQueryParameter("description"));
            assertTrue(feed.getQueryParameter("picture").endsWith("/img/kurse/k-102.png"));
            assertEquals("/kurse/power-yoga", feed.getQueryParameter("link"));
        } finally {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }

    /** Opens Kurse on the Yoga courses (position 1) or the drawer page at the given position, then the course with the given title. */
    private Activity openCourse(Activity main, int menuPosition, String title) throws Exception {
        if (menuPosition == 1) {
            CoursesTest.tapCategory(main, 0); // Kurse on the Yoga courses
        } else {
            ((ListView) main.findViewById(R.id.menu_list_view)).performItemClick(null, menuPosition, 0);
        }
        // Waits until a TextView shows exactly the title, then looks it up again, since the wait
        // keeps no result.
        waitFor(() -> find(main.getWindow().getDecorView(), title) != null);
        View row = find(main.getWindow().getDecorView(), title);
        // Climbs from the title text to the list item, the ancestor whose parent is the
        // RecyclerView, and clicks that item.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity details = next(main);
        // Waiting for the enabled start button lets callers click it right away.
        waitFor(() -> details.findViewById(R.id.course_details_start_button).isEnabled());
        return details;
    }

    private Activity openTrainingPlan(Activity main) throws Exception {
        ((ListView) main.findViewById(R.id.menu_list_view)).performItemClick(null, 2, 0);
        waitFor(() -> main.findViewById(R.id.course_details_start_button) != null
                && main.findViewById(R.id.course_details_start_button).isEnabled()
                && ((TextView) main.findViewById(R.id.course_details_title)).length() > 0);
        return main;
    }

    /** Plays the video the given screen started to its end (3 s) and hands its result back: gives what opens next. */
    private Activity playToEnd(Activity from) throws Exception {
        endVideo(from);
        return reenter(from);
    }

    /** Plays the video the given screen started to its end (3 s) and hands its result back. */
    private void endVideo(Activity from) throws Exception {
        // Only peeked, so next() below can still take the player intent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // ShadowMediaPlayer plays a data source only once info is registered for it: here 3000 ms
        // long with a 200 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getDataString()), new ShadowMediaPlayer.MediaInfo(3000, 200));
        Activity player = next(from);
        // After 2 s (200 ms preparing, 1800 ms playing) the player is still open; after 3 more, 5
        // s in all, the 3000 ms video has ended and the player finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Feeds the player's result to the starting screen as the answer to the request made with
        // the player's intent.
        shadowOf(from).receiveResult(player.getIntent(), Activity.RESULT_OK, shadowOf(player).getResultIntent());
    }

    /** Leaves the screen and comes back to it, as when a screen on top of it closed: gives what opens next. */
    private Activity reenter(Activity activity) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // Pausing then resuming makes the screen act as on return; null means it opened nothing.
        idle(300);
        return shadowOf(activity).peekNextStartedActivity() == null ? null : next(activity);
    }

    /** The menu, with the Cast button, of the controller screen (its toolbar is the first view of its content). */
    private static Menu controllerMenu(Activity controller) {
        // The controller's content view holds a layout whose first child is its Toolbar.
        ViewGroup content = (ViewGroup) ((ViewGroup) controller.findViewById(android.R.id.content)).getChildAt(0);
        return ((Toolbar) content.getChildAt(0)).getMenu();
    }

    /** The screen tells that a request failed (the message is then closed). */
    private static void failureShown(Activity activity) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The failure dialog holds the request-failed text and an OK button; dialogTexts closes
        // it.
        assertEquals(activity.getString(R.string.request_failed) + "\nOK\n", dialogTexts());
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        // Dismissed after reading, so no stale dialog stays open for the next expected one.
        dialog.dismiss();
        return shown;
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given one exactly;
        // contentEquals also compares styled text. Gives null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        // Same depth-first search as find, for the first WebView, such as the one inside the
        // Facebook feed dialog.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
