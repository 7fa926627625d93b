/*
 * Robolectric tests that walk the account flows from app start: the help tutorial, login form and
 * stored login, registration, guest access, the drawer menu, logout and Facebook sign-in. Each
 * asserts on the activities started, the text of the latest dialog and the drawer's entries and
 * header. Accounts are created and read over HTTP from the API whose base URL is in the system
 * property newmoove.api, so each test that needs one registers a nickname of its own first. The
 * Facebook SDK's login screen is answered as cancelled and its Graph user is handed to
 * FacebookManager by reflection.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.newmoove.R;
import com.valnonix.newmoove.activity.info.HelpActivity;
import com.valnonix.newmoove.activity.login.EntranceActivity;
import com.valnonix.newmoove.activity.login.LoginActivity;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.valnonix.newmoove.activity.login.RegisterSelectActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.activity.menu.MenuManager;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.CourseCategory;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.alerts.GotoRegisterDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Expected dialog text after a login with a wrong password for an existing account.
     */
    private static final String LOGIN_400 = "Benutzername oder Passwort falsch. Hast du deine Anmeldung bereits über den Aktivierungslink per Mail bestätigt?";

    @Before
    public void newProcess() {
        MenuManager.clearMenu(); // the drawer menu is cached per process
    }

    /**
     * A plain start shows the tutorial; page index 7 is the last of eight, and its button opens
     * the registration form.
     */
    @Test
    public void helpTutorialHasEightPagesAndItsLastLeadsToRegistration() throws Exception {
        Activity help = next(startApp());
        assertTrue(help instanceof HelpActivity);
        ViewPager pager = (ViewPager) help.findViewById(R.id.help_view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        pager.setCurrentItem(7, false);
        idle(100);
        assertTrue(next(click(help, R.id.help_stat_button)) instanceof RegisterActivity);
    }

    @Test
    public void loginChecksItsFieldsAndTheServerThenShowsTheLoggedInMainScreen() throws Exception {
        // Registers the account over the API so the login below has one to find.
        post("register.json", "nickName=anna4&email=anna4@example.org&password=geheim1", null);
        Utils.isFirstRunApp();
        Activity guestMain = next(click(next(click(startApp(), R.id.entrance_register_button)), R.id.register_guest_button));
        assertTrue(menu(guestMain).contains("Anmelden")); // a guest visit earlier in this process

        Activity login = next(click(startApp(), R.id.entrance_login_button));
        assertTrue(login instanceof LoginActivity);
        EditText email = (EditText) login.findViewById(R.id.login_email_edit_text);
        EditText password = (EditText) login.findViewById(R.id.login_password_edit_text);
        // Each click with one more field filled shows the next check's message: empty email, empty
        // password, then a malformed address; only the click after that reaches the server.
        click(login, R.id.login_login_button);
        assertEquals(login.getString(R.string.login_error_email_empty), dialogText());
        email.setText("anna4@example.org");
        click(login, R.id.login_login_button);
        assertEquals(login.getString(R.string.login_error_password_empty), dialogText());
        email.setText("anna4");
        password.setText("falsch");
        click(login, R.id.login_login_button);
        assertEquals(login.getString(R.string.login_error_email_format_wrong), dialogText());
        email.setText("anna4@example.org");
        click(login, R.id.login_login_button);
        waitFor(() -> LOGIN_400.equals(dialogText()));
        // The form is editable again after the refused login.
        assertTrue(email.isEnabled());

        password.setText("geheim1");
        password.onEditorAction(EditorInfo.IME_ACTION_GO); // a keyboard action other than Done: no key event comes with it
        // Done submits the login just as the button does.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The login finishes asynchronously, so the test waits until an activity has been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("anna4", header(main));
        // The logged-in drawer ends with the logout entry, where the guest drawer has the login
        // entry.
        assertEquals("[Kurse, Trainingsplan, Trainingsleistung, Lieblingskurse, Ernährung, News, Info, Bewertung, Abmelden]", menu(main).toString());
    }

    /**
     * Saved credentials take the start straight to the main screen and store the server's
     * nickname; a wrong saved password leaves the entrance showing, with nothing started after 1.5
     * s and the login button fully opaque.
     */
    @Test
    public void storedLoginGoesStraightToTheMainScreenAndARefusedOneShowsTheEntrance() throws Exception {
        post("register.json", "nickName=bert4&email=bert4@example.org&password=geheim1", null);
        Utils.isFirstRunApp();
        DataManager.saveEmail("bert4@example.org");
        DataManager.savePassword("geheim1");
        assertTrue(next(startApp()) instanceof MainActivity);
        // The nickname is stored under nickname_key by the automatic login.
        assertEquals("bert4", DataManager.getSharedString("nickname_key", null));

        DataManager.savePassword("anders");
        Activity entrance = startApp();
        idle(1500);
        assertNull(shadowOf(entrance).getNextStartedActivity());
        assertEquals(1f, entrance.findViewById(R.id.entrance_login_button).getAlpha(), 0.01f);
    }

    /**
     * Submits the form after each field is filled, checking the message each time, then hits a
     * taken nickname, registers for real, logs in with the new account and reads the stored
     * profile back over the API.
     */
    @Test
    public void registrationChecksTheFormPicksCountryAndGenderAndCreatesAnAccount() throws Exception {
        // Takes the nickname the form tries first, so the server refuses it as a duplicate.
        post("register.json", "nickName=taken4&email=taken4@example.org&password=geheim1", null);
        Utils.isFirstRunApp();
        Activity select = next(click(startApp(), R.id.entrance_register_button));
        assertTrue(select instanceof RegisterSelectActivity);
        Activity form = next(click(select, R.id.register_register_button));
        assertTrue(form instanceof RegisterActivity);

        assertEquals(form.getString(R.string.registration_empty_vovname), submit(form));
        type(form, R.id.vovname_edit, "Carla");
        assertEquals(form.getString(R.string.registration_empty_nickname), submit(form));
        type(form, R.id.nickname_edit, "taken4");
        assertEquals(form.getString(R.string.registration_empty_land), submit(form));
        click(form, R.id.register_select_country);
        idle(100);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("country_picker_tag");
        ListView countries = (ListView) picker.getView().findViewById(R.id.dialog_picker_list_view);
        // The picker lists three countries; the one at index 1 must appear in the country field
        // once applied.
        assertEquals(3, countries.getCount());
        countries.performItemClick(null, 1, 1);
        picker.getView().findViewById(R.id.dialog_picker_apply_button).performClick();
        assertEquals("Österreich", ((TextView) form.findViewById(R.id.land_edit)).getText().toString());
        assertEquals(form.getString(R.string.registration_empty_gender), submit(form));
        click(form, R.id.register_man_select);
        assertTrue(form.findViewById(R.id.register_man_select).isSelected());
        // The gender buttons exclude each other: choosing woman clears man.
        click(form, R.id.register_woman_select);
        assertTrue(form.findViewById(R.id.register_woman_select).isSelected());
        assertFalse(form.findViewById(R.id.register_man_select).isSelected());
        assertEquals(form.getString(R.string.registration_empty_email), submit(form));
        type(form, R.id.email_edit, "carla4");
        assertEquals(form.getString(R.string.registration_wrong_email), submit(form));
        type(form, R.id.email_edit, "carla4@example.org");
        // A valid address still gives the wrong-email message while its confirmation is empty.
        assertEquals(form.getString(R.string.registration_wrong_email), submit(form));
        type(form, R.id.email_confirm_edit, "carla@example.org");
        assertEquals(form.getString(R.string.registration_email_not_equal), submit(form));
        type(form, R.id.email_confirm_edit, "carla4@example.org");
        assertEquals(form.getString(R.string.registration_empty_password), submit(form));
        type(form, R.id.password_edit, "geheim4");
        assertEquals(form.getString(R.string.registration_empty_password_confirm), submit(form));
        type(form, R.id.password_confirm_edit, "geheim5");
        assertEquals(form.getString(R.string.registration_passw_not_equal), submit(form));
        type(form, R.id.password_confirm_edit, "geheim4");
        submit(form);
        waitFor(() -> "Dein Nickname ist bereits in Verwendung. Bitte wähle einen anderen.".equals(dialogText()));

        type(form, R.id.nickname_edit, "carla4");
        submit(form);
        waitFor(() -> dialogText().startsWith("Du wurdest erfolgreich registriert."));
        assertTrue(dialogText().contains("carla4@example.org"));
        // Confirming the success dialog leads back to the entrance.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle(100);
        Activity entrance = next(form);
        assertTrue(entrance instanceof EntranceActivity);

        Activity login = next(click(entrance, R.id.entrance_login_button));
        type(login, R.id.login_email_edit_text, "carla4@example.org");
        type(login, R.id.login_password_edit_text, "geheim4");
        click(login, R.id.login_login_button);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("carla4", header(next(login)));
        // A fresh API session reads back what the form sent: first name, the picked country's
        // code, the gender code and aboState.
        JSONObject user = new JSONObject(post("userdata.json", "", sessionCookie("carla4@example.org", "geheim4")));
        assertEquals("Carla AT 1 0", user.getString("firstname") + " " + user.getString("country_code") + " "
                + user.getString("gender") + " " + user.getString("aboState"));
    }

    /**
     * A guest gets the menu with the login entry instead of logout, an empty drawer header and the
     * register prompt dialog.
     */
    @Test
    public void guestSeesTheGuestMenuAndTheRegisterPrompt() throws Exception {
        Utils.isFirstRunApp();
        Activity entrance = click(startApp(), R.id.entrance_register_button);
        // the selection screen left before its background has loaded
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // This second instance of the selection screen is created from the same intent and
        // destroyed; the flow then continues on the screen started normally.
        Robolectric.buildActivity(RegisterSelectActivity.class, shadowOf(entrance).peekNextStartedActivity()).setup().pause().stop().destroy();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Activity main = next(click(next(entrance), R.id.register_guest_button));
        assertTrue(main instanceof MainActivity);
        assertEquals("[Kurse, Trainingsplan, Trainingsleistung, Lieblingskurse, Ernährung, News, Info, Anmelden]", menu(main).toString());
        assertEquals("", header(main));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GotoRegisterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndHomeAndBackReturnToStart() throws Exception {
        // Category ids are cleared so the check below proves start-up loaded them again.
        for (CourseCategory category : DataManager.getCategories()) {
            category.categoryId = null;
        }
        Activity main = startLoggedIn("dora4", true);
        for (CourseCategory category : DataManager.getCategories()) {
            assertTrue(category.title, category.categoryId.startsWith("kat-")); // from categories.json
        }
        ListView list = (ListView) main.findViewById(R.id.menu_list_view);
        TextView title = (TextView) main.findViewById(R.id.tool_bar_title);
        assertEquals("Start", title.getText().toString());
        List<String> entries = menu(main);
        // List row 0 is not a menu entry, so entry i sits at position i + 1; the last entry is not
        // clicked.
        for (int i = 0; i < entries.size() - 1; i++) {
            list.performItemClick(null, i + 1, 0);
            idle(300);
            assertEquals(entries.get(i), title.getText().toString());
        }
        // The toolbar's right button returns to the start screen.
        click(main, R.id.tool_bar_right_button);
        assertEquals("Start", title.getText().toString());
        // Position 6 is the sixth entry of the logged-in menu.
        list.performItemClick(null, 6, 0);
        assertEquals("News", title.getText().toString());
        // The first back returns to Start; only the second finishes the activity.
        main.onBackPressed();
        assertEquals("Start", title.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Logout clears the stored JSESSIONID and the login and opens the entrance; a guest's login
     * entry also opens it, and the entrance then starts nothing on its own.
     */
    @Test
    public void logoutAndTheGuestLoginEntryClearTheLoginAndShowTheEntrance() throws Exception {
        Activity main = startLoggedIn("emil4", false);
        assertTrue(DataManager.getSharedString("JSESSIONID", null) != null);
        ((ListView) main.findViewById(R.id.menu_list_view)).performItemClick(null, menu(main).indexOf("Abmelden") + 1, 0);
        assertTrue(next(main) instanceof EntranceActivity);
        assertFalse(DataManager.isLoggedIn());
        assertNull(DataManager.getSharedString("JSESSIONID", null));

        Activity guest = next(click(next(click(startApp(), R.id.entrance_register_button)), R.id.register_guest_button));
        ((ListView) guest.findViewById(R.id.menu_list_view)).performItemClick(null, menu(guest).indexOf("Anmelden") + 1, 0);
        Activity entrance = next(guest);
        assertTrue(entrance instanceof EntranceActivity);
        idle(1500);
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    /**
     * On a large landscape screen the register button opens the form directly, skipping the
     * selection screen, and the form's Facebook button starts the SDK login.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void facebookButtonOfTheTabletRegistrationFormStartsTheFacebookLogin() throws Exception {
        Utils.isFirstRunApp();
        Activity form = next(click(startApp(), R.id.entrance_register_button));
        assertTrue(form instanceof RegisterActivity);
        facebookLoginStarted(click(form, R.id.register_facebook_button));
    }

    /**
     * An email that already has an account logs in and is kept for the next start; an unknown one
     * opens a registration form filled from the Graph user.
     */
    @Test
    public void facebookUserWithAnAccountEndsOnTheMainScreenAndOthersOnAPrefilledForm() throws Exception {
        post("register.json", "nickName=fiete4&email=fiete4@example.org&password=geheim1", null);
        Utils.isFirstRunApp();
        Activity select = next(click(startApp(), R.id.entrance_register_button));
        Activity guest = next(click(select, R.id.register_guest_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.register_facebook_button).performClick();
        facebookLoginStarted(guest);
        facebookAnswers("{\"first_name\":\"Fiete\",\"gender\":\"male\",\"email\":\"fiete4@example.org\"}");
        waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
        Activity main = next(guest);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("fiete4", header(main));
        assertTrue(menu(main).contains("Abmelden"));
        assertEquals("fiete4@example.org", DataManager.getEmail());
        assertTrue(next(startApp()) instanceof MainActivity); // a restart logs in again with the stored Facebook login

        // The earlier selection screen starts a second Facebook login.
        facebookLoginStarted(click(select, R.id.register_facebook_button));
        facebookAnswers("{\"first_name\":\"Gustav\",\"gender\":\"male\",\"email\":\"gustav4@example.org\"}");
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Activity form = next(select);
        assertTrue(form instanceof RegisterActivity);
        assertEquals("Gustav", ((TextView) form.findViewById(R.id.vovname_edit)).getText().toString());
        assertEquals("gustav4@example.org", ((TextView) form.findViewById(R.id.email_confirm_edit)).getText().toString());
        assertTrue(form.findViewById(R.id.register_man_select).isSelected());

        // A second answer needs no new login screen; a gender of custom selects neither button.
        facebookAnswers("{\"first_name\":\"Kim\",\"gender\":\"custom\",\"email\":\"kim4@example.org\"}");
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        form = next(select);
        assertFalse(form.findViewById(R.id.register_man_select).isSelected());
        assertFalse(form.findViewById(R.id.register_woman_select).isSelected());
    }

    /** Checks that the SDK's login screen was asked for, then answers it as a user who backs out would. */
    private static void facebookLoginStarted(Activity from) {
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        // Delivering the cancelled result lets the starting activity run its result handling as if
        // the SDK screen had closed.
        shadowOf(from).receiveResult(login, Activity.RESULT_CANCELED, null);
    }

    /** Hands FacebookManager the Graph /me user as the SDK's callback would (Facebook's server is out of reach). */
    private static void facebookAnswers(String me) throws Exception {
        GraphUser user = GraphObject.Factory.create(new JSONObject(me), GraphUser.class);
        // FacebookManager's anonymous classes have the binary names FacebookManager$1, $2 and so
        // on; the loop loads them in order and uses the first that implements GraphUserCallback,
        // and if none does Class.forName throws and the test fails.
        for (int i = 1; ; i++) {
            Class<?> type = Class.forName(FacebookManager.class.getName() + "$" + i);
            if (Request.GraphUserCallback.class.isAssignableFrom(type)) {
                // The inner class is built with the FacebookManager instance as its enclosing
                // object, then called as the SDK would be, with the user and no response.
                Constructor<?> constructor = type.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                ((Request.GraphUserCallback) constructor.newInstance(FacebookManager.get())).onCompleted(user, null);
                return;
            }
        }
    }

    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the register button and returns the latest dialog's text, which is where the form's
     * checks report.
     */
    private static String submit(Activity form) {
        click(form, R.id.register_show_register_button);
        return dialogText();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields an empty string when no dialog has been shown.
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.content_text)).getText().toString();
    }

    private static List<String> menu(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.menu_list_view);
        List<String> titles = new ArrayList<>();
        // Starts at 1 because position 0 is not a MenuItem; titles come from each item's string
        // resource.
        for (int i = 1; i < list.getCount(); i++) {
            titles.add(main.getString(((MenuItem) list.getItemAtPosition(i)).getStringResId()));
        }
        return titles;
    }

    private static String header(Activity main) {
        TextView header = (TextView) ((ListView) main.findViewById(R.id.menu_list_view)).findViewById(R.id.menu_header_title_text_view);
        // A missing or hidden header counts as empty, as on the guest screen.
        return header == null || header.getVisibility() != View.VISIBLE ? "" : header.getText().toString();
    }

    /** Posts a form to the stand-in API and returns the answer's body. */
    private static String post(String path, String form, String cookie) throws Exception {
        // The base URL comes from the newmoove.api system property; any answer other than 200
        // fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("newmoove.api") + "/mobileAPI/v1/" + path).openConnection();
        connection.setDoOutput(true);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        // With \\A as the delimiter, next() returns the whole body as one token.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static String sessionCookie(String email, String password) throws Exception {
        // Logs in over the API and turns the returned jsessionid into a Cookie header value.
        return "JSESSIONID=" + new JSONObject(post("login.json", "username=" + email + "&password=" + password, null)).getString("jsessionid");
    }
}
