/*
 * Singleton that builds a MemorySnapshot of the runtime and queues it through
 * EventDispatcher.enqueue as a MetricEvent stamped with the current time, one sample per dispatch
 * call.
 */
package apms.util;

import android.app.ActivityManager;

import metric.MetricEvent;

/**
 * Takes a one-off gauge sample (the runtime's memory) into the event queue.
 */
public class TraceDispatcher {
    public static final TraceDispatcher INSTANCE = new TraceDispatcher();

    public static TraceDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch() {
        MemorySnapshot snapshot = new MemorySnapshot(Runtime.getRuntime(), new ActivityManager.MemoryInfo());
        EventDispatcher.enqueue(new MetricEvent(System.currentTimeMillis(), snapshot));
    }
}
