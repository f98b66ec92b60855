/*
 * State of the page trace under way. begin makes a fresh recorder, other code records into it,
 * finish turns its points into a TimedEvent, and getResult hands that result out once.
 */
package apms.util;

/**
 * Holds the recorder of the trace under way (null when none is) and the result of the last one.
 */
public class PageCollector {
    public volatile EventRecorder recorder;
    public TraceType type;
    public TimedEvent result;

    public synchronized void begin(TraceType type) {
        // Beginning again discards the earlier recorder and its points without making a result.
        this.type = type;
        this.recorder = new EventRecorder();
    }

    /** Ends the trace under way; its points become the result. */
    public synchronized void finish() {
        EventRecorder current = recorder;
        recorder = null;
        if (current != null) {
            java.util.List<TraceEvent> events = current.snapshot();
            // An empty trace leaves the previous result in place.
            if (!events.isEmpty()) {
                result = new TimedEvent(type, events);
            }
        }
    }

    /** The last result, handed out once. */
    public synchronized TimedEvent getResult() {
        TimedEvent r = result;
        result = null;
        return r;
    }
}
