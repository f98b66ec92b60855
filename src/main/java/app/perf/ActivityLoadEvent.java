/*
 * Records one activity-load measurement as an event tagged "activity_load". The constructor copies
 * the activity name, intent text and three timestamps into public fields and takes the header from
 * ConfigHolder. toJsonArray then emits header, event time, name, referrer and the three times in a
 * fixed eight-slot order, which readers must match by index.
 */
package app.perf;

import events.BaseEvent;
import apms.util.ConfigHolder;
import apms.util.JsonUtils;

import org.json.JSONArray;

public class ActivityLoadEvent extends BaseEvent {
    public interface LoadType {
        public static final String COLD_LOAD = "cold_load";
    }

    public ActivityLoadEvent(long eventTime, String activity, String intentInfo, long loadStart, long createStart, long resumeStart) {
        this.eventTime = eventTime;
        this.eventType = "activity_load";
        this.activityName = activity;
        this.referrer = intentInfo;
        this.startTime = loadStart;
        this.createTime = createStart;
        this.resumeTime = resumeStart;

        this.header = ConfigHolder.getHeader();
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();

        ja.put(header.toJson());
        JsonUtils.putLong(eventTime, ja);
        // A null string is written as the text "null" rather than JSON null, so an absent name and
        // one spelled that way look the same downstream.
        ja.put(activityName != null ? activityName : "null");
        ja.put(referrer != null ? referrer : "null");
        JsonUtils.putLong(startTime, ja);
        JsonUtils.putLong(createTime, ja);
        JsonUtils.putLong(resumeTime, ja);

        return ja;
    }

    public String activityName;

    public String referrer;

    public long startTime;

    public long createTime;

    public long resumeTime;
}
