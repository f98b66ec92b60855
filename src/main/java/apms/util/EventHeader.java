/*
 * Serializes the device and session part of an event as a four-element JSON array: model, OS
 * release, SDK_INT, then the nested array of session ids.
 */
package apms.util;

import android.os.Build;

import org.json.JSONArray;

import json.JsonSerializable;

/**
 * The header written as element 0 of every event: device model, OS release, API level and the
 * ids of the sessions the event belongs to.
 */
public class EventHeader extends JsonSerializable {

    public JSONArray sessionIds = new JSONArray();

    /**
     * Replaces the array outright, so any id put in by getHeader is gone afterwards.
     */
    public void setSessionIds(JSONArray sessionIds) {
        this.sessionIds = sessionIds;
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();
        ja.put(SafeValues.nullToString(Build.MODEL));
        ja.put(SafeValues.nullToString(Build.VERSION.RELEASE));
        JsonUtils.putInt(Build.VERSION.SDK_INT, ja);
        ja.put(sessionIds);
        return ja;
    }
}
