/*
 * Built by PageCollector.finish from a trace's points in record order; all times here are offsets
 * from the first point.
 */
package apms.util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of one trace: its first point (start), the duration until the first idle point and
 * the total time until the last point.
 */
public class TimedEvent {
    public final TraceType type;
    public final List<TraceEvent> events;
    public final TraceEvent start;

    public TimedEvent(TraceType type, List<TraceEvent> events) {
        this.type = type;
        this.events = events;
        // The list must not be empty, or get(0) throws.
        this.start = events.get(0);
    }

    /** Until the main thread went idle (or the wait for it timed out); -1 if neither came. */
    public long getDuration() {
        for (TraceEvent event : events) {
            if (event.category == TraceCategory.IDLE.value) {
                // With the start at 1000, the first idle point at 1350 and the last point at 1800,
                // the duration is 350 and the total time 800.
                return event.time - start.time;
            }
        }
        return -1L;
    }

    public long getTotalTime() {
        return events.get(events.size() - 1).time - start.time;
    }

    /** Each point's name with its offset from the start in ms. */
    public JSONObject getDetails() {
        JSONObject details = new JSONObject();
        for (TraceEvent event : events) {
            try {
                // When points share a name, only the last one's offset is kept.
                details.put(event.name, event.time - start.time);
            } catch (JSONException ignored) {
            }
        }
        return details;
    }
}
