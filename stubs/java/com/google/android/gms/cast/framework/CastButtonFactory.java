// Stand-in for the Google Cast framework (not served): hands back the menu item that serves as the Cast button.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }
}
