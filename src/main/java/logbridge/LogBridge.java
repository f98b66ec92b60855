/*
 * Declares the log sink the app writes through: single records, per-level calls taking a class
 * name and message, then flush and release; it also hears trace state changes.
 */
package logbridge;

import apms.util.TraceStateListener;
import logmodel.LogEvent;

/**
 * Takes the app's log calls and the start and stop of a traced scope into the SDK's log writer.
 */
public interface LogBridge extends TraceStateListener {
    void record(LogEvent.Entry entry);

    void d(String className, String msg);

    void e(String className, String msg);

    void i(String className, String msg);

    void v(String className, String msg);

    void w(String className, String msg);

    void flush();

    void release();
}
