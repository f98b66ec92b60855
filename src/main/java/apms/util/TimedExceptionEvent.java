package apms.util;

import java.util.EventObject;

/**
 * Event with a timestamp and an optional exception; the two-argument constructor leaves exception
 * null.
 */
public class TimedExceptionEvent extends EventObject {
    public long timestamp;
    public Exception exception;

    public TimedExceptionEvent(Object source, long timestamp) {
        super(source);
        this.timestamp = timestamp;
        this.exception = null;
    }

    public TimedExceptionEvent(Object source, long timestamp, Exception e) {
        super(source);
        this.timestamp = timestamp;
        this.exception = e;
    }
}
