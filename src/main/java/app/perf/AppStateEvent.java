/*
 * Records a switch of app state, with the caller passing the state label directly as eventType;
 * FOREGROUND and BACKGROUND are the labels defined here. toJsonArray writes header, event time,
 * label and timestamp.
 */
package app.perf;

import events.BaseEvent;
import apms.util.ConfigHolder;
import apms.util.JsonUtils;

import org.json.JSONArray;

public class AppStateEvent extends BaseEvent {
    public static final String FOREGROUND = "foreground";
    public static final String BACKGROUND = "background";

    public AppStateEvent(long eventTime, String type, long startTime) {
        this.eventTime = eventTime;
        this.eventType = type;
        this.timestamp = startTime;

        this.header = ConfigHolder.getHeader();
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();
        ja.put(header.toJson());
        JsonUtils.putLong(eventTime, ja);
        // The type is serialized here because it carries the state itself, whereas the other
        // events leave their fixed tag out of the array.
        ja.put(eventType != null ? eventType : "null");
        JsonUtils.putLong(timestamp, ja);
        return ja;
    }

    public long timestamp;
}
