/*
 * Wraps an OutputStream, counting the bytes it writes and reporting to registered listeners. A
 * success event with the byte count is sent after the wrapped stream closes. An error event with
 * the count and exception is sent whenever the wrapped stream throws. Each exception is rethrown
 * after notification, so callers see the same failure.
 */
package apms.util;

import java.io.IOException;
import java.io.OutputStream;

public class InstrumentedOutputStream extends OutputStream implements OutputStreamObserver, AutoCloseable {
    public OutputStream outputStream;
    public long bytesWritten = 0L;
    public ListenerRegistry listeners;

    public InstrumentedOutputStream(OutputStream stream) throws IOException {
        listeners = new ListenerRegistry();
        if (stream == null) {
            throw new IOException("OutputStreamExtension: output stream can not be null.");
        } else {
            outputStream = stream;
        }
    }

    @Override
    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RequestListener listener) {
        listeners.remove(listener);
    }

    /**
     * The event is built only when listeners exist.
     */
    public final void notifyError(Exception e) {
        if (!listeners.isEmpty()) {
            listeners.dispatchError(new TimedExceptionEvent(this, bytesWritten, e));
        }
    }

    @Override
    public void close() throws IOException {
        // Success is dispatched only after the wrapped close returns; if close throws, an error
        // event is sent instead.
        try {
            outputStream.close();
            if (!listeners.isEmpty())
                listeners.dispatchSuccess(new TimedExceptionEvent(this, bytesWritten));
        } catch (IOException e) {
            this.notifyError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            outputStream.flush();
        } catch (IOException e) {
            this.notifyError(e);
            throw e;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            outputStream.write(oneByte);
            // The count rises only after the write returns, so a failed write is never counted.
            bytesWritten++;
        } catch (IOException e) {
            this.notifyError(e);
            throw e;
        }

    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            outputStream.write(buffer);
            bytesWritten += buffer.length;
        } catch (IOException e) {
            this.notifyError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            outputStream.write(buffer, offset, count);
            // Adds count rather than the buffer length; for example, write(buf, 2, 3) adds 3.
            bytesWritten += count;
        } catch (IOException e) {
            this.notifyError(e);
            throw e;
        }
    }
}
