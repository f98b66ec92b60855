/*
 * Records an app launch as an event tagged "app_start". The constructor stores the package name it
 * receives in processName, along with the intent text and three timestamps, and takes the
 * ConfigHolder header. toJsonArray serializes header, event time, process name, launch intent and
 * the three times by position.
 */
package app.perf;

import events.BaseEvent;
import apms.util.ConfigHolder;
import apms.util.JsonUtils;

import org.json.JSONArray;

public class AppStartEvent extends BaseEvent {
    public interface StartType {
        public static final String COLD_START = "cold_start";
        public static final String HOT_START = "hot_start";
    }

    public AppStartEvent(long eventTime, String pkgName, String intentInfo, long startStart, long createStart, long resumeStart) {
        this.eventTime = eventTime;
        this.eventType = "app_start";
        this.processName = pkgName;
        this.launchIntent = intentInfo;
        this.startTime = startStart;
        this.createTime = createStart;
        this.resumeTime = resumeStart;

        this.header = ConfigHolder.getHeader();
    }

    @Override
    public JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();

        ja.put(header.toJson());
        JsonUtils.putLong(eventTime, ja);
        // The layout mirrors ActivityLoadEvent slot for slot, eight entries in all; only the
        // eventType tag, which is not itself serialized, tells the two apart.
        ja.put(processName != null ? processName : "null");
        ja.put(launchIntent != null ? launchIntent : "null");
        JsonUtils.putLong(startTime, ja);
        JsonUtils.putLong(createTime, ja);
        JsonUtils.putLong(resumeTime, ja);

        return ja;
    }

    public String processName;

    public String launchIntent;

    public long startTime;

    public long createTime;

    public long resumeTime;
}
