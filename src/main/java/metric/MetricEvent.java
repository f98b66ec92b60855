/*
 * Builds a gauge event from a memory snapshot and writes it as a JSON array.
 */
package metric;

import org.json.JSONArray;

import apms.util.ConfigHolder;
import apms.util.JsonUtils;
import apms.util.MemorySnapshot;
import events.BaseEvent;

/**
 * A one-off gauge sample: header, event time, memory snapshot.
 */
public class MetricEvent extends BaseEvent {

    public MemorySnapshot snapshot;

    public MetricEvent(long eventTime, MemorySnapshot snapshot) {
        this.eventTime = eventTime;
        this.eventType = "gauge";
        this.snapshot = snapshot;
        // The header is taken once, when the event is built, not when it is written.
        this.header = ConfigHolder.getHeader();
    }

    @Override
    public JSONArray toJsonArray() {
        // Layout: [header, eventTime, snapshot]; eventType is not written.
        JSONArray ja = new JSONArray();
        ja.put(header.toJson());
        JsonUtils.putLong(eventTime, ja);
        ja.put(snapshot.toJsonArray());
        return ja;
    }
}
