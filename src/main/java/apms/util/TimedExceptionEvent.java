package apms.util;

import java.util.EventObject;

/**
 * Event with a byte count and an optional exception; the two-argument constructor leaves exception
 * null.
 */
public class TimedExceptionEvent extends EventObject {
    public long byteCount;
    public Exception exception;

    public TimedExceptionEvent(Object source, long byteCount) {
        super(source);
        this.byteCount = byteCount;
        this.exception = null;
    }

    public TimedExceptionEvent(Object source, long byteCount, Exception e) {
        super(source);
        this.byteCount = byteCount;
        this.exception = e;
    }
}
