/*
 * Checks that the dispatcher's scheduled task drains the queue, routes each event to its settings
 * by type, and keeps going past a non-event and an event that throws.
 */
package apms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.perf.ActivityLoadEvent;
import app.perf.ActivityRenderEvent;
import app.perf.AppStartEvent;
import app.perf.AppStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void scheduledDispatchRoutesEachEventByTypeAndSkipsUnknownAndFailingOnes() throws Exception {
        EventCollector.Settings settings = EventCollector.instance.settings;
        EventDispatcher.enqueue(new ActivityLoadEvent(7001, "RoutedPage", "i", 1, 2, 3));
        EventDispatcher.enqueue(new AppStartEvent(7002, "routed.app", "i", 1, 2, 3));
        EventDispatcher.enqueue("not an event");
        AppStateEvent broken = new AppStateEvent(7003, AppStateEvent.FOREGROUND, 1);
        // A null header makes this event throw when it is dispatched; it must be logged and
        // dropped.
        broken.header = null;
        EventDispatcher.enqueue(broken);
        EventDispatcher.enqueue(new ActivityRenderEvent(7004, "AfterBroken", 1, 2, 3, 4));
        // Enqueueing must have scheduled the flush task.
        assertNotNull(EventDispatcher.flushTask);

        // nothing here runs the dispatch: the scheduled task drains the queue
        long end = System.currentTimeMillis() + 5000L;
        // Polls every 20 ms for up to 5 s, until the last event, queued after the broken one, has
        // arrived.
        while (EventsHelper.find(settings.getActivityRenderSettings(), "AfterBroken", 2) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertTrue(EventDispatcher.eventQueue.isEmpty());
        assertNotNull(EventsHelper.find(settings.getActivityRenderSettings(), "AfterBroken", 2));
        // Index 1 holds the event time and index 2 the name; AppStartEvent goes to the perf
        // settings.
        assertEquals(7001L, EventsHelper.find(settings.getActivityLoadSettings(), "RoutedPage", 2).getLong(1));
        assertEquals(7002L, EventsHelper.find(settings.getPerfSettings(), "routed.app", 2).getLong(1));
        // Looked up by its event time at index 1, the broken event must be absent.
        assertNull(EventsHelper.find(settings.getAppStateSettings(), 7003L, 1));
        assertTrue(ShadowLog.getLogsForTag("com.huawei.agc.apms").stream()
                .anyMatch(l -> l.msg.startsWith("exception occurred when dequeue events: java.lang.NullPointerException")));
    }
}
