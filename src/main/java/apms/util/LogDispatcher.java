/*
 * Static front for logging. Every call reads the volatile writer once into a local and drops the
 * call when it is null, so swapping or clearing the writer from another thread never breaks a call
 * in progress.
 */
package apms.util;

import logmodel.LogEvent;
import logmodel.LogScope;

/**
 * Hands log calls to the writer set here (NullLogger discards them), and marks in its text where a
 * log scope starts and stops.
 */
public class LogDispatcher {

    public static volatile LogWriter writer = new NullLogger();

    /**
     * Null scopes are ignored; a named scope writes "start" or "stop" plus its name.
     */
    public static void start(LogScope scope) {
        LogWriter w = writer;
        if (scope != null && w != null) {
            w.append("start " + scope.name);
        }
    }

    public static void stop(LogScope scope) {
        LogWriter w = writer;
        if (scope != null && w != null) {
            w.append("stop " + scope.name);
        }
    }

    public static void record(LogEvent.Entry entry) {
        if (entry != null) {
            log(entry.level, entry.tag, entry.message);
        }
    }

    public static void log(int level, String tag, String msg) {
        LogWriter w = writer;
        if (w != null) {
            w.log(level, tag, msg);
        }
    }
}
