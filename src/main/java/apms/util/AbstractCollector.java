/*
 * Schedules EventDispatcher's dispatch task on its executor, one second after start and then one
 * second after each run ends. Because start() is synchronized and checks flushTask, it schedules
 * the task only once.
 */
package apms.util;

import java.util.concurrent.TimeUnit;

/**
 * Starts EventDispatcher's dispatch task on its executor, once, at a fixed delay.
 */
public abstract class AbstractCollector {

    public static final long DISPATCH_INTERVAL_MS = 1000L;

    public static synchronized void start() {
        if (EventDispatcher.flushTask == null) {
            EventDispatcher.flushTask = EventDispatcher.executor.scheduleWithFixedDelay(
                    EventDispatcher.dispatchTask, DISPATCH_INTERVAL_MS, DISPATCH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }
}
