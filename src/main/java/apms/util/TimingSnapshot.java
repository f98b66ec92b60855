package apms.util;

import org.json.JSONArray;

import model.JsonSerializable;

/**
 * Serializes as a positional array of start, end and duration, so readers depend on this order.
 */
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
        CommonUtils.putLong(startTime, payload);
        CommonUtils.putLong(endTime, payload);
        CommonUtils.putLong(durationNs, payload);
        return payload;
    }
}
