/*
 * -1 marks an unset start; later calls keep the first time.
 */
package apms.util;

/**
 * Marks the moment a trace's request went out, unless it is already marked.
 */
public class TraceStarter {

    public static void begin(NetworkTrace trace) {
        if (trace.requestStartTime == -1L) {
            trace.setRequestStartTime(System.currentTimeMillis());
        }
    }
}
