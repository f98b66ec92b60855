/*
 * Offers a static append entry point taking a log writer and trace id; its body is empty.
 */
package apms.util;

public final class TraceHelper {
    public static void append(LogWriter logWriter, String traceId) {
    }
}
