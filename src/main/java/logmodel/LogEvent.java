/*
 * Holds the immutable log record type that log bridges accept; the outer class only groups it.
 */
package logmodel;

/**
 * Log records.
 */
public class LogEvent {

    /** One log record: level (android.util.Log's), tag and message. */
    public static class Entry {
        public final int level;
        public final String tag;
        public final String message;

        public Entry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }
}
