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
        // The event time is the start time of the timed event, not the time this object was made.
        this.eventTime = ev.start.time;
        this.taskName = name;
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
        // The level is recomputed on every serialization from the stored duration and the event's
        // current total.
        int jankLevel = bucketFor(this.durationMs, event.getTotalTime());
        ja.put(jankLevel); // jank level
        ja.put(jankLevel > 0 ? event.getDetails() : new JSONObject()); // details only when slow
        return ja;
    }

    /**
     * Duration is checked first. ms=1200, totalMs=5000 gives SLOW; ms=500, totalMs=3000 gives
     * VERY_SLOW; both under their limits gives NONE.
     */
    public final int bucketFor(long ms, long totalMs) {
        // thresholds are fetched, but the fixed limits below are applied
        PerfMonitor.getInstance().getDurationThreshold();
        if (ms >= 1000L) return JankLevel.SLOW;
        PerfMonitor.getInstance().getTotalThreshold();
        if (totalMs >= 3000L) return JankLevel.VERY_SLOW;
        return JankLevel.NONE;
    }


    public String taskName;

    public long durationMs;

    public TimedEvent event;
}
