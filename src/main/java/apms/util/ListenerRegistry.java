/*
 * The fan-out list behind TracedInputStream's listeners: each dispatch tells every registered
 * RequestListener in order.
 */
package apms.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one traced stream; a listener may leave while it is being told.
 */
public class ListenerRegistry {
    /**
     * Copy-on-write iteration walks a snapshot, so a listener removed mid-dispatch still gets the
     * current event and no ConcurrentModificationException arises. A listener added twice is told
     * twice, and remove takes out one copy.
     */
    public final List<RequestListener> listeners = new CopyOnWriteArrayList<>();

    public void add(RequestListener listener) {
        listeners.add(listener);
    }

    public void remove(RequestListener listener) {
        listeners.remove(listener);
    }

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void dispatchError(TimedExceptionEvent event) {
        for (RequestListener listener : listeners) {
            listener.onError(event);
        }
    }

    public void dispatchSuccess(TimedExceptionEvent event) {
        for (RequestListener listener : listeners) {
            listener.onSuccess(event);
        }
    }
}
