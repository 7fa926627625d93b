// Stand-in for the Google Cast framework (not served): keeps the session listeners and the current Cast session (none yet).
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }
}
