/*
 * Holds one report's values copied from a RecordBuilder and writes them out as a positional JSON
 * array. toJson writes the header when present, then timestamp, enabled flag, name, source, thread
 * samples, memory snapshot and payload in that fixed order, so a reader has to rely on element
 * positions. The header is read from ConfigHolder when the record is built, not taken from the
 * builder.
 */
package report;

import java.util.List;

import apms.util.ConfigHolder;
import apms.util.JsonUtils;
import apms.util.MemorySnapshot;
import apms.util.RecordBuilder;
import apms.util.SafeValues;
import apms.util.ThreadSample;

import org.json.JSONArray;

import events.BaseEvent;

/**
 * A report record that is serialized as a JSON array.
 */
public class ReportRecord extends BaseEvent {

    public List<ThreadSample> items;

    public MemorySnapshot info;

    public long timestamp;

    public boolean enabled;

    public String source;

    public String name;

    public String payload;

    public ReportRecord(RecordBuilder builder) {
        enabled = builder.enabled;
        name = builder.name;
        items = builder.items;
        source = builder.source;
        info = builder.info;
        header = ConfigHolder.getHeader();
        timestamp = builder.timestamp;
        payload = builder.payload;
    }

    @Override
    public JSONArray toJson() {
        JSONArray json = new JSONArray();
        // Without a header the array starts directly with the timestamp, moving every later
        // element one position earlier.
        if (header != null) {
            json.put(header.toJson());
        }
        JsonUtils.putLong(timestamp, json);
        json.put(SafeValues.nullToFalse(Boolean.valueOf(enabled)));
        // A null name or source is written as the text "null", not as a JSON null.
        json.put(name == null ? "null" : name);
        json.put(source == null ? "null" : source);
        json.put(toJsonArray(items));
        // info has to be non-null here, or toJson fails.
        json.put(info.toJsonArray());
        json.put(payload);

        return json;
    }

    public final JSONArray toJsonArray(List<ThreadSample> items) {
        JSONArray json = new JSONArray();
        // Null samples are skipped, so the array can have fewer entries than the list.
        for (ThreadSample sample : items) {
            if (sample != null) {
                json.put(sample.toJson());
            }
        }

        return json;
    }

    public List<ThreadSample> getItems() {
        return items;
    }

    public MemorySnapshot getInfo() {
        return info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getPayload() {
        return payload;
    }
}
