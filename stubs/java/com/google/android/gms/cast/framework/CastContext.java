// Stand-in for the Google Cast framework (not served): the shared Cast context and its session manager.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    public static CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity, Bundle savedInstanceState) {
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
