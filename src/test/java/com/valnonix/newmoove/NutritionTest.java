/*
 * Drives the nutrition section under Robolectric: the cooking video list and recipe screen, video
 * playback for a paid account, the registration prompt and withheld plan for an unpaid one, the
 * weekly plan's PDF download, and the tablet grid layout. Each test logs an account in by nickname
 * with a paid flag, opens the section from the side menu, and fetches every activity a tap starts
 * from the shadow's started-activity queue before taking the next step. The private helpers find
 * the section's pager, a page's recycler list, a row by its text and the next VIEW intent. The
 * server address comes from the newmoove.api system property.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.newmoove.R;
import com.valnonix.newmoove.activity.cookdetails.CookDetailsActivity;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.valnonix.newmoove.widget.alerts.SweetAlertTwoButtonsDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NutritionTest extends AppTestBase {

    @Test
    public void cookingVideoShowsRecipeAndPlaysForPaidAccount() throws Exception {
        Activity main = startLoggedIn("koch1", true);
        RecyclerView list = page(openNutrition(main), 0);
        String shown = texts(list);
        // The shown text is the failure message, so a failing run prints what the list held; the
        // second check pins a row's layout as title, duration and label lines.
        assertTrue(shown, shown.contains("Gemüse-Omelett") && shown.contains("Quinoa-Salat\n 25 min.\nRezept"));

        row(list, "Quinoa-Salat").performClick();
        Activity details = next(main);
        assertTrue(details instanceof CookDetailsActivity);
        String recipe = texts(details.getWindow().getDecorView());
        assertTrue(recipe, recipe.contains("100 g Quinoa, 1 Gurke") && recipe.contains("Quinoa garen und abkühlen lassen."));

        String url = System.getProperty("newmoove.api") + "/video/cook/2.mp4";
        // Registering media info for this exact URL lets ShadowMediaPlayer prepare it: 2000 ms of
        // duration after a 100 ms preparation delay, so the 300 ms idle below finds it playing and
        // the later 3500 ms idle runs past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 100));
        // For a paid account this tap starts the player activity with the video URL as its data.
        details.findViewById(R.id.register_scroll_view).performClick();
        Activity player = next(details);
        assertEquals(url, player.getIntent().getDataString());
        idle(300);
        // The player activity's "player" field holds an object whose "mediaPlayer" field is read
        // by reflection, since neither is exposed.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        idle(3500);
        assertTrue(player.isFinishing());
    }

    @Test
    public void unpaidAccountIsSentToRegistrationAndGetsNoPlan() throws Exception {
        Activity main = startLoggedIn("koch2", false);
        ViewPager pager = openNutrition(main);
        row(page(pager, 0), "Gemüse-Omelett").performClick();
        Activity details = next(main);
        details.findViewById(R.id.register_scroll_view).performClick();
        // The unpaid account gets no player activity, only the dialog checked next.
        assertNull(shadowOf(details).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertTwoButtonsDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(details.getString(R.string.cook_video_not_allowed)));
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // the plan page loads nothing while the stored subscription has run out
        pager.setCurrentItem(1);
        // The idle gives the page time for any load, so the missing "Woche 1" means nothing was
        // loaded, not that loading is still under way.
        idle(1000);
        assertFalse(texts(page(pager, 1)).contains("Woche 1"));
        // a status stored from before the server ended the subscription: the server's refusal is shown
        pager.setCurrentItem(0);
        DataManager.setAboStatus(Constants.AboStatus.ABO_USER);
        // Coming back to page 1 after changing the stored status makes the page ask the server for
        // the plan again.
        pager.setCurrentItem(1);
        // The request runs asynchronously, so the test polls until the refusal dialog exists
        // instead of idling for a fixed time.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("nur mit einem aktiven Abo"));
        assertFalse(texts(page(pager, 1)).contains("Woche 1"));
    }

    @Test
    public void nutritionPlanEntryOpensItsPdf() throws Exception {
        Activity main = startLoggedIn("diet1", true);
        ViewPager pager = openNutrition(main);
        pager.setCurrentItem(1);
        idle(1000);
        RecyclerView list = page(pager, 1);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Woche 1\nEinstieg mit 1.600 kcal am Tag") && shown.contains("Woche 2"));

        // The spinner sits beside the list in the page layout, so it is found through the list's
        // parent.
        final View spinner = ((View) list.getParent()).findViewById(R.id.news_progress_bar);
        row(list, "Woche 2").performClick();
        // The spinner is still visible right after the tap, so the download runs in the background
        // and GONE marks its end.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.GONE);
        Intent view = viewIntent(main);
        assertEquals("application/pdf", view.getType());
        // The viewer intent's URI is read back through the content resolver to prove the file was
        // stored where the intent points.
        InputStream in = main.getContentResolver().openInputStream(view.getData());
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) pdf.write(b);
        // ISO-8859-1 maps each byte to one char, so the binary PDF becomes a string whose "%PDF"
        // header and "(Woche 2)" text compare byte for byte.
        assertTrue(pdf.toString("ISO-8859-1").startsWith("%PDF") && pdf.toString("ISO-8859-1").contains("(Woche 2)"));

        // a PDF the server does not have: the listener still hears, no viewer opens
        final AtomicBoolean finished = new AtomicBoolean();
        Utils.openPDFLink(System.getProperty("newmoove.api") + "/pdf/mooveslim-99.pdf", main, () -> finished.set(true));
        // Waiting on the flag keeps the assertion below from running before the failed request has
        // ended.
        waitFor(finished::get);
        assertNull(viewIntent(main));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletShowsStaticHeaderAndEveryVideoAsCell() throws Exception {
        Activity main = startLoggedIn("koch3", true);
        RecyclerView list = page(openNutrition(main), 0);
        assertTrue(texts(list.getChildAt(0)).startsWith("Kochvideos: Wähle ein Rezept"));
        assertEquals(6, list.getAdapter().getItemCount()); // header, three videos, one blank cell, footer
        row(list, "Gemüse-Omelett").performClick();
        assertTrue(texts(next(main).getWindow().getDecorView()).contains("3 Eier, 1 Paprika"));
        // Only laid-out cells are child views of the list, so the last cell must be scrolled in
        // and given time to bind before its text can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        assertTrue(texts(list), texts(list).contains("Lachs mit Brokkoli\n 20 min.\n Rezept mit Avocado-Dip.\n"));
    }

    /** Taps the drawer entry Ernährung on the main screen. */
    private static ViewPager openNutrition(Activity main) {
        // Starts at position 1, so the first menu entry is never cast to MenuItem; the position
        // also serves as the item id.
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        for (int i = 1; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getStringResId() == R.string.menu_item_nutrition) {
                menu.performItemClick(null, i, i);
            }
        }
        // The idle lets the menu's fragment change run so the section's pager exists before it is
        // looked up.
        idle(1500);
        return (ViewPager) main.findViewById(R.id.base_pager_view_pager);
    }

    private static RecyclerView page(ViewPager pager, int position) {
        // The adapter returns the fragment for that position, and both pages hold their list under
        // the same id; a page whose view is not created yet makes getView null and this throws.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) page.getView().findViewById(R.id.cooking_video_recycler_view);
    }

    /**
     * Only attached children are searched, so a row must be on screen; the error lists all shown
     * text to make a miss readable.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Drains the shadow's queue of started activities, drops any non-VIEW intents and returns the
     * first VIEW one, or null once the queue is empty; drained intents are gone for later calls.
     */
    private static Intent viewIntent(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
