/*
 * Process-wide holder of the current session and of the SessionListeners told when update replaces
 * it. The first session is built from a random UUID.
 */
package apms.util;

import com.huawei.agconnect.apms.util.Session;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current perf session (never null) and tells its listeners of each new one.
 */
public class SessionManager {
    public static final SessionManager INSTANCE = new SessionManager();

    public volatile Session currentSession = new Session(UUID.randomUUID().toString(), false);

    public final List<SessionListener> listeners = new CopyOnWriteArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /** Makes session the current one and tells every listener. */
    public void update(Session session) {
        // Set before notifying, so a listener that reads currentSession gets the session it is
        // told of; the copy-on-write list lets listeners leave during the loop.
        currentSession = session;
        for (SessionListener listener : listeners) {
            listener.onSession(session);
        }
    }
}
