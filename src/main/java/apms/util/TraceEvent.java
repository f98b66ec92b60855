/*
 * Name and category are fixed. time is taken at construction and is what TimedEvent subtracts to
 * get offsets.
 */
package apms.util;

/**
 * A named point in a page trace, stamped with the wall-clock time it was made.
 */
public class TraceEvent {
    public final String name;
    public final int category;
    public long time;

    public TraceEvent(String name, int category) {
        this.name = name;
        this.category = category;
        this.time = System.currentTimeMillis();
    }
}
