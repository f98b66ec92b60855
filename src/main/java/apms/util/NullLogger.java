/*
 * Discards logs, flushes and releases nothing; append alone passes itself and the message on to
 * TraceHelper.
 */
package apms.util;

public class NullLogger implements LogWriter {
    @Override
    public void log(int level, String method, String message) {
    }

    @Override
    public void append(String message) {
        TraceHelper.append(this, message);
    }

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }
}
