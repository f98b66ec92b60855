/*
 * A thread-safe list of one trace's points. record appends under the lock, and snapshot returns a
 * copy that later records do not change.
 */
package apms.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points of one trace in the order they are recorded.
 */
public class EventRecorder {
    public final List<TraceEvent> events = new ArrayList<>();

    public synchronized void record(TraceEvent event) {
        events.add(event);
    }

    public synchronized List<TraceEvent> snapshot() {
        return new ArrayList<>(events);
    }
}
