/*
 * Checks how NetworkTraceRecorder ties a trace to sessions through the SessionManager singleton.
 * Starting a trace records the current session id and every session made current while the trace
 * runs. Once the trace is reported, later sessions are no longer added, and the report carries the
 * ids gathered so far. A session constructed with true makes a trace start queue a memory gauge,
 * which the test drains by running the dispatch task.
 */
package http.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apms.util.EventCollector;
import apms.util.EventDispatcher;
import apms.util.EventSettings;
import apms.util.EventsHelper;
import apms.util.NetworkTrace;
import apms.util.NetworkTraceRecorder;
import apms.util.SessionManager;
import apms.util.TraceReporter;

import com.huawei.agconnect.apms.util.Session;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionBindingTest {

    @Test
    public void traceGathersTheSessionsItSpans() throws Exception {
        SessionManager sessions = SessionManager.getInstance();
        sessions.update(new Session("s1", false));
        NetworkTrace trace = new NetworkTrace();
        trace.setUrl("http://example.com/sessions");
        NetworkTraceRecorder recorder = new NetworkTraceRecorder();
        recorder.startTrace(trace);
        // State is 1 after a start on a trace that has a url.
        assertEquals(1, trace.state);
        sessions.update(new Session("s2", false));
        // s1 comes from the start and s2 from the update while the trace runs; the recorder and
        // the trace hold the same ids.
        assertEquals("[\"s1\",\"s2\"]", recorder.sessionIds.toString());
        assertEquals("[\"s1\",\"s2\"]", trace.sessionIds.toString());

        // a second start and a trace without url are only logged
        recorder.startTrace(new NetworkTrace());
        new NetworkTraceRecorder().startTrace(new NetworkTrace());
        assertEquals("[\"s1\",\"s2\"]", recorder.sessionIds.toString());
        assertTrue(ShadowLog.getLogsForTag("com.huawei.agc.apms").stream().anyMatch(l -> l.msg.equals("cannot start network trace, because the url is null.")));

        TraceReporter.reportSuccess(trace);
        sessions.update(new Session("s3", false));
        // s3 became current after reportSuccess, so it is not added.
        assertEquals("[\"s1\",\"s2\"]", recorder.sessionIds.toString());
        JSONArray log = EventsHelper.await(EventCollector.instance.settings.getHttpRequestSettings(), "http://example.com/sessions", 2);
        // The ids appear as the fourth element of the event's first entry.
        assertEquals("[\"s1\",\"s2\"]", log.getJSONArray(0).getJSONArray(3).toString());

        // a session taking gauges has a memory sample queued when a trace starts in it
        sessions.update(new Session("s4", true));
        EventSettings gauges = EventCollector.instance.settings.getMetricEventSettings();
        NetworkTrace gauged = new NetworkTrace();
        gauged.setUrl("http://example.com/gauged");
        new NetworkTraceRecorder().startTrace(gauged);
        long end = System.currentTimeMillis() + 5000L;
        // Runs the dispatch task every 20 ms, for up to 5 s, until a metric event has been
        // collected.
        while (gauges.collected.length() == 0 && System.currentTimeMillis() < end) {
            EventDispatcher.dispatchTask.run();
            Thread.sleep(20L);
        }
        // The sample's first value equals the runtime's maximum memory.
        assertEquals(Runtime.getRuntime().maxMemory(), gauges.collected.getJSONArray(0).getJSONArray(2).getLong(0));
    }
}
