/*
 * Checks PageTrace page-load timing. beginPageLoad registers the page in IdleQueues.pending, and
 * the first idle of the main looper after that ends the load. Ending records a QUEUE_IDLE detail
 * whose value equals the report's duration and queues a timed-task event. A page that gets no idle
 * in time gets a TIMEOUT detail instead, and both pages leave IdleQueues. Detail keys are the page
 * name followed by the step name.
 */
package apms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTraceTest {

    @Test
    public void pageLoadIsTimedUntilIdleAndQueuedAsTimedTask() throws Exception {
        PageTrace trace = new PageTrace();
        trace.beginPageLoad("Main", "#1");
        trace.recordAction("Main", "open");
        assertTrue(IdleQueues.pending.containsKey("Main"));
        // the main thread runs one message, then goes idle
        new Handler(Looper.getMainLooper()).post(() -> { });
        // Running the posted message and then idling the looper is what ends the "Main" load.
        shadowOf(Looper.getMainLooper()).idle();

        TimedEvent report = trace.getReport();
        assertEquals("Main#1", report.start.name);
        JSONObject details = report.getDetails();
        assertTrue(details.has("Mainopen"));
        assertTrue(details.has("MainQUEUE_IDLE"));
        assertEquals(details.getLong("MainQUEUE_IDLE"), report.getDuration());

        // The timed task arrives through the dispatcher, so await keeps running it until an event
        // with "Main" at index 2 appears; index 1 holds the start time and index 3 the duration.
        JSONArray timed = EventsHelper.await(EventCollector.instance.settings.getTimedTaskSettings(), "Main", 2);
        assertEquals(report.start.time, timed.getLong(1));
        assertEquals(report.getDuration(), timed.getLong(3));

        // no idle within 6 s: the task gets TIMEOUT and the queues leave IdleQueues
        trace.beginPageLoad("Slow", "#2");
        // Seven seconds of looper time pass the limit, so the timeout path runs instead of the
        // idle path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        details = trace.getReport().getDetails();
        assertTrue(details.has("SlowTIMEOUT"));
        assertFalse(details.has("SlowQUEUE_IDLE"));
        // "Main" is gone as well, so its entry was removed when its own load ended.
        assertFalse(IdleQueues.pending.containsKey("Main"));
        assertFalse(IdleQueues.pending.containsKey("Slow"));
    }
}
