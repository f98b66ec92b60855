/*
 * Singleton that queues a background app-state event, carrying the moment the app went to the
 * background and the stored foreground time.
 */
package monitor;

import app.perf.AppStateEvent;
import apms.util.EventDispatcher;

/**
 * Tells the event queue when the app's UI goes to the background.
 */
public class AppStateMonitor {

    public static final AppStateMonitor INSTANCE = new AppStateMonitor();

    /** When the app last came to the foreground (here: when the monitor was made). */
    public long foregroundTime = System.currentTimeMillis();

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void onUiHidden() {
        // The event is only enqueued here; EventDispatcher delivers it later.
        EventDispatcher.enqueue(new AppStateEvent(System.currentTimeMillis(), AppStateEvent.BACKGROUND, foregroundTime));
    }
}
