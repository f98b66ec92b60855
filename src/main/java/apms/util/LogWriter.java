/*
 * A log output that appends and levelled, tagged messages, and can be flushed and released;
 * DelegatingLogger reaches the one held in LogDispatcher.writer.
 */
package apms.util;

public interface LogWriter {

    void append(String msg);

    void flush();

    void release();

    void log(int level, String tag, String msg);
}
