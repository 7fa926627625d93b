package com.valnonix.newmoove;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.stub.StubServer;
import com.valnonix.newmoove.util.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on this machine, the app started from its launcher, and the main looper run
 * while requests answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        String url = StubServer.start();
        System.setProperty("newmoove.api", url);
        System.setProperty("newmoove.portal", url);
    }

    /**
     * Each test starts as a new process would: without the cookie handler that playing a video installs and
     * without a Facebook session or a FacebookManager (with its pending share and listener) left by another test.
     */
    @Before
    public void newProcess() throws Exception {
        CookieHandler.setDefault(null);
        Session.setActiveSession(null);
        Field manager = FacebookManager.class.getDeclaredField("fbManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Runs the main looper for the given time, letting background requests answer. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
        }
        fail("condition not reached");
    }

    /** Starts the launcher activity that the manifest names, as the system would. */
    protected static Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle(1500);
        return activity;
    }

    /**
     * Registers an account on the stand-in server (paid if asked, which only test code may set), stores its login
     * as a former login would and starts (not for the first time) the app, which logs in by itself: gives the main screen.
     */
    protected static Activity startLoggedIn(String nickname, boolean paid) throws Exception {
        String email = nickname + "@example.org";
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("newmoove.api") + "/mobileAPI/v1/register.json").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("nickName=" + nickname + "&email=" + email + "&password=geheim1")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        if (paid) {
            StubServer.setPaid(email);
        }
        Utils.isFirstRunApp(); // not the first start: no help tutorial over the entrance
        DataManager.saveEmail(email);
        DataManager.savePassword("geheim1");
        Activity main = next(startApp());
        idle(1000);
        return main;
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(300);
        return activity;
    }

    /** All texts shown in the view tree, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
