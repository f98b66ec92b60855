/*
 * Mutable holder for the fields of a report record. timestamp is the wall-clock time the builder
 * was made, and addThreads fills items from the threads alive at the call.
 */
package apms.util;

import java.util.ArrayList;
import java.util.List;

import report.ThreadMatcher;

/**
 * The parts of a report.ReportRecord (an ANR or thread-dump record).
 */
public class RecordBuilder {
    public boolean enabled;
    public String name;
    public String source;
    public String payload;
    public List<ThreadSample> items = new ArrayList<>();
    public MemorySnapshot info;
    public long timestamp = System.currentTimeMillis();

    /**
     * Adds a sample of each live thread that the matcher passes (all when it is null): its name
     * and id, priority, stack trace and state.
     */
    public RecordBuilder addThreads(ThreadMatcher matcher) {
        // getAllStackTraces takes one snapshot of the live threads, in no fixed order; the method
        // returns this so calls can chain.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (matcher == null || matcher.matches(thread)) {
                ThreadSample.ThreadInfo info = new ThreadSample.ThreadInfo(thread);
                items.add(new ThreadSample(info.name, info.state, info.priority, info.stackTrace));
            }
        }
        return this;
    }
}
