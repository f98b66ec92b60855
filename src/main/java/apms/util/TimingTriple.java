/*
 * Holds a start, first-byte and end time and serializes them as a three-element JSON array.
 */
package apms.util;

import org.json.JSONArray;

import json.JsonSerializable;

public class TimingTriple extends JsonSerializable {

    public long startTime;
    public long firstByteTime;
    public long endTime;

    public TimingTriple(long startTime, long firstByteTime, long endTime) {
        this.startTime = startTime;
        this.firstByteTime = firstByteTime;
        this.endTime = endTime;
    }

    @Override
    public JSONArray toJsonArray() {

        JSONArray ja = new JSONArray();

        // The array has no keys, so this order is the only thing that tells the three values
        // apart.
        JsonUtils.putLong(startTime, ja);
        JsonUtils.putLong(firstByteTime, ja);
        JsonUtils.putLong(endTime, ja);

        return ja;
    }
}
