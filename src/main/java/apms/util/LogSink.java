/*
 * Receives a message together with an integer log level.
 */
package apms.util;

public interface LogSink {
    void log(int level, String msg);
}
