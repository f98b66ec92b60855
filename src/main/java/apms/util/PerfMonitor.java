/*
 * One shared, mutable pair of jank thresholds: 1000 ms for a task's duration and 3000 ms for the
 * total by default.
 */
package apms.util;

/**
 * Jank thresholds of timed tasks, in ms.
 */
public class PerfMonitor {
    public static final PerfMonitor INSTANCE = new PerfMonitor();

    public long durationThreshold = 1000L;
    public long totalThreshold = 3000L;

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    public long getDurationThreshold() {
        return durationThreshold;
    }

    public long getTotalThreshold() {
        return totalThreshold;
    }
}
