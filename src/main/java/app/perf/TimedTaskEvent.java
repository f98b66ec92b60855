/*
 * Turns a finished TimedEvent into a reportable task record. Construction takes the event time
 * from the event's start and caches its duration. toJsonArray emits header, time, task name,
 * duration, total time, a jank level and a details object. The level comes from bucketFor, which
 * reads the PerfMonitor singleton's thresholds at serialization time, so changing those thresholds
 * after construction changes the result.
 */
package app.perf;

import events.BaseEvent;
import apms.util.ConfigHolder;
import apms.util.JsonUtils;
import apms.util.PerfMonitor;
import apms.util.SafeValues;
import apms.util.TimedEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimedTaskEvent extends BaseEvent {
    public interface JankLevel {
        public static final int NONE = 0;
        public static final int SLOW = 1;
        public static final int VERY_SLOW = 2;
    }

    public TimedTaskEvent(String name, TimedEvent ev) {
        this.eventTime = ev.start.time;
        this.taskName = name;
        // Duration is fixed here, while getTotalTime is read again on each toJsonArray call.
        this.durationMs = ev.getDuration();
        this.event = ev;

        this.header = ConfigHolder.getHeader();
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();
        ja.put(header.toJson());
        JsonUtils.putLong(eventTime, ja);
        ja.put(taskName != null ? taskName : "null");
        JsonUtils.putLong(durationMs, ja);
        ja.put(SafeValues.nullToNaN(Long.valueOf(event.getTotalTime())));
        int jankLevel = bucketFor(this.durationMs, event.getTotalTime());
        ja.put(jankLevel); // jank level
        // At NONE an empty object is put instead, so the array always keeps seven slots and index
        // six is always an object.
        ja.put(jankLevel > 0 ? event.getDetails() : new JSONObject()); // details only when slow
        return ja;
    }

    /**
     * Duration is checked first, against the monitor's thresholds. With the defaults (1000 and
     * 3000 ms), ms=1200, totalMs=5000 gives SLOW; ms=500, totalMs=3000 gives VERY_SLOW; both under
     * their limits gives NONE.
     */
    public final int bucketFor(long ms, long totalMs) {
        if (ms >= PerfMonitor.getInstance().getDurationThreshold()) return JankLevel.SLOW;
        // Reached only when duration is under its limit, so if both exceed their limits the result
        // is SLOW, not VERY_SLOW.
        if (totalMs >= PerfMonitor.getInstance().getTotalThreshold()) return JankLevel.VERY_SLOW;
        return JankLevel.NONE;
    }


    public String taskName;

    public long durationMs;

    public TimedEvent event;
}
