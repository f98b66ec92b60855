/*
 * Records one activity-render measurement as an event tagged "activity_render", holding the
 * activity name and four timestamps plus the ConfigHolder header. toJsonArray writes them
 * positionally as header, event time, name, start, render start, render end and finish.
 */
package app.perf;

import events.BaseEvent;
import apms.util.ConfigHolder;
import apms.util.JsonUtils;

import org.json.JSONArray;

public class ActivityRenderEvent extends BaseEvent {

    public ActivityRenderEvent(long eventTime, String activity, long start, long renderStart, long renderEnd, long finish) {
        this.eventTime = eventTime;
        this.eventType = "activity_render";

        this.startTime = start;
        this.activityName = activity;
        this.renderStart = renderStart;
        this.renderEnd = renderEnd;
        this.finishTime = finish;

        this.header = ConfigHolder.getHeader();
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();

        ja.put(header.toJson());
        JsonUtils.putLong(eventTime, ja);
        ja.put(activityName != null ? activityName : "null");
        // Unlike the load event there is no referrer slot, so this array has seven entries, not
        // eight.
        JsonUtils.putLong(startTime, ja);
        JsonUtils.putLong(renderStart, ja);
        JsonUtils.putLong(renderEnd, ja);
        JsonUtils.putLong(finishTime, ja);

        return ja;
    }

    public String activityName;

    public long startTime;
    public long renderStart;
    public long renderEnd;
    public long finishTime;
}
