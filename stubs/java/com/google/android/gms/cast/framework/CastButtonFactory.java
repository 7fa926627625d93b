// Stand-in for the Google Cast framework (not served): turns the menu item into the Cast button; tapping it connects
// to the one stand-in receiver, or disconnects from it.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        final SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        MenuItem item = menu.findItem(menuResourceId);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                sessionManager.switchReceiver();
                return true;
            }
        });
        return item;
    }
}
