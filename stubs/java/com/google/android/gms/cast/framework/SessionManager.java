// Stand-in for the Google Cast framework (not served): keeps the session listeners and the current Cast session, a
// session with the one stand-in receiver, and tells the listeners when it starts and ends.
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

    void switchReceiver() {
        if (currentCastSession == null) {
            CastSession session = new CastSession();
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionStarting(session);
            }
            session.connected = true;
            currentCastSession = session;
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionStarted(session, "stand-in-receiver");
            }
        } else {
            CastSession session = currentCastSession;
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionEnding(session);
            }
            session.connected = false;
            currentCastSession = null;
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionEnded(session, 0);
            }
        }
    }
}
