/*
 * Checks the first launch of the app. The app opens on the entrance screen with both buttons fully
 * opaque and a three-page pager, and it queues the help screen; a second launch queues no further
 * activity.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.newmoove.R;
import com.valnonix.newmoove.activity.info.HelpActivity;
import com.valnonix.newmoove.activity.login.EntranceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntranceTest extends AppTestBase {

    @Test
    public void startShowsEntranceAndHelpOnFirstStartOnly() throws Exception {
        Activity entrance = startApp();
        assertTrue(entrance instanceof EntranceActivity);
        Button login = (Button) entrance.findViewById(R.id.entrance_login_button);
        Button register = (Button) entrance.findViewById(R.id.entrance_register_button);
        // The 0.01 tolerance lets the float alpha pass as long as both buttons end at full
        // opacity.
        assertEquals(1f, login.getAlpha(), 0.01f);
        assertEquals(1f, register.getAlpha(), 0.01f);
        assertEquals(3, ((ViewPager) entrance.findViewById(R.id.entrance_view_pager)).getAdapter().getCount());
        // Only the first launch queues the help screen, and the second startApp call below must
        // queue nothing, which ties the help screen to the first start.
        assertEquals(HelpActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());

        Activity second = startApp();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
