/*
 * Stores a start time, an end time and a duration in nanoseconds, and serializes them as a
 * three-element JSON array in that fixed order.
 */
package apms.util;

import org.json.JSONArray;

import json.JsonSerializable;

public class TimingSnapshot extends JsonSerializable {

    public long startTime;
    public long endTime;
    public long durationNs;

    public TimingSnapshot(long startTime, long endTime, long durationNs) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.durationNs = durationNs;
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray payload = new JSONArray();
        JsonUtils.putLong(startTime, payload);
        JsonUtils.putLong(endTime, payload);
        JsonUtils.putLong(durationNs, payload);
        return payload;
    }
}
