/*
 * Its int value is stored in TraceEvent.category and compared by TimedEvent.
 */
package apms.util;

/**
 * Kinds of trace points: IDLE marks the main thread going idle (or the idle wait timing out).
 */
public enum TraceCategory {
    OTHER(0),
    IDLE(1);

    TraceCategory(int value) {
        this.value = value;
    }

    public final int value;
}
