/*
 * Checks the positional JSON arrays that perf events produce. Element 0 is the header from
 * ConfigHolder, and the rest are the event's fields in order. For TimedTaskEvent it also checks
 * how the jank level is chosen from the duration (idle minus start) and the total (end minus
 * start), and that the detail object is filled only when the level is not 0. The thresholds live
 * on the PerfMonitor singleton, and the defaults are put back in a finally block.
 */
package app.perf;

import static apms.util.EventsHelper.body;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apms.util.ConfigHolder;
import apms.util.PerfMonitor;
import apms.util.TimedEvent;
import apms.util.TraceEvent;
import apms.util.TraceCategory;
import apms.util.TraceType;

@RunWith(RobolectricTestRunner.class)
public class PerfEventsTest {

    @Test
    public void eachPerfEventIsItsPositionalArrayHeaderFirst() throws Exception {
        JSONArray render = new ActivityRenderEvent(1000, "Main", 1, 2, 3, 4).toJsonArray();
        assertEquals(ConfigHolder.getHeader().toJson().toString(), render.getJSONArray(0).toString());
        assertEquals(35, render.getJSONArray(0).getInt(2));
        assertEquals("[1000,\"Main\",1,2,3,4]", body(render));
        assertEquals("[1000,\"foreground\",900]", body(new AppStateEvent(1000, AppStateEvent.FOREGROUND, 900).toJsonArray()));
        // A null string field is written as the text "null", not as JSON null; AppStartEvent below
        // shows the same.
        assertEquals("[1000,\"null\",\"intent\",1,2,3]", body(new ActivityLoadEvent(1000, null, "intent", 1, 2, 3).toJsonArray()));
        assertEquals("[1000,\"app\",\"null\",1,2,3]", body(new AppStartEvent(1000, "app", null, 1, 2, 3).toJsonArray()));

        // jank level: duration first (1000 ms), then total (3000 ms); details only when slow
        assertEquals("[1000,\"load\",1200,5000,1,{\"s\":0,\"idle\":1200,\"end\":5000}]",
                body(new TimedTaskEvent("load", timed(1000, 2200, 6000)).toJsonArray()));
        // In the case above, duration 2200 - 1000 = 1200 exceeds 1000, which gives 1 even though
        // the total is also high. Here the duration of 500 is low, but the total 4000 - 1000 =
        // 3000 reaches the 3000 default, which gives 2: a total exactly at the threshold already
        // counts.
        assertEquals("[1000,\"load\",500,3000,2,{\"s\":0,\"idle\":500,\"end\":3000}]",
                body(new TimedTaskEvent("load", timed(1000, 1500, 4000)).toJsonArray()));
        // Duration 500 and total 2000 are both under the defaults, so the level is 0 and the
        // detail object stays empty.
        assertEquals("[1000,\"load\",500,2000,0,{}]",
                body(new TimedTaskEvent("load", timed(1000, 1500, 3000)).toJsonArray()));

        // configured thresholds replace the defaults
        PerfMonitor monitor = PerfMonitor.getInstance();
        // These are public fields on a singleton, so the finally block resets them to 1000 and
        // 3000 to keep other tests on the defaults.
        monitor.durationThreshold = 400L;
        monitor.totalThreshold = 2500L;
        try {
            TimedTaskEvent event = new TimedTaskEvent("load", timed(1000, 1500, 3000));
            // With a threshold of 400, duration 500 gives SLOW even though total 2000 is under
            // 2500.
            assertEquals(TimedTaskEvent.JankLevel.SLOW, event.bucketFor(500, 2000));
            // Duration 300 is under 400, but total 2600 passes 2500, which gives VERY_SLOW.
            assertEquals(TimedTaskEvent.JankLevel.VERY_SLOW, event.bucketFor(300, 2600));
        } finally {
            monitor.durationThreshold = 1000L;
            monitor.totalThreshold = 3000L;
        }
    }

    /**
     * Builds a PAGE_LOADING event from three points: the IDLE-category point ends the duration and
     * the last point ends the total.
     */
    private static TimedEvent timed(long start, long idle, long end) {
        return new TimedEvent(TraceType.PAGE_LOADING, Arrays.asList(
                point("s", TraceCategory.OTHER, start), point("idle", TraceCategory.IDLE, idle), point("end", TraceCategory.OTHER, end)));
    }

    private static TraceEvent point(String name, TraceCategory category, long time) {
        TraceEvent event = new TraceEvent(name, category.value);
        // Setting time directly fixes each point's timestamp, and the duration and total are
        // computed from these timestamps.
        event.time = time;
        return event;
    }
}
