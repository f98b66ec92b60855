/*
 * Wraps a body stream and counts bytes as they pass, then ends once through end. The end of the
 * stream or close gives a success event; an IOException from read or close gives an error event
 * and is rethrown. Events carry this stream and the byte count so far, and go to every listener in
 * the ListenerRegistry.
 */
package apms.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from a response body and tells its listeners once: success at the end of
 * the stream or at close, error on an I/O failure (with the bytes read so far).
 */
public class TracedInputStream extends InputStream implements OutputStreamObserver {
    public final InputStream in;
    public final boolean notChunked;
    public final ListenerRegistry listeners = new ListenerRegistry();
    /** The source of this stream's events: the stream itself. */
    public final OutputStreamObserver streamObserver = this;
    public long bytesRead;
    /**
     * Set by the first end, so later ends, such as a close after the end of the stream, tell no
     * one.
     */
    public boolean ended;

    public TracedInputStream(InputStream in, boolean notChunked) {
        this.in = in;
        this.notChunked = notChunked;
    }

    @Override
    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RequestListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int read() throws IOException {
        try {
            int b = in.read();
            if (b < 0) {
                // -1 means the end of the stream, so 300 bytes read and then -1 reports success
                // with 300.
                end(null);
            } else {
                bytesRead++;
            }
            return b;
        } catch (IOException e) {
            end(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        try {
            int n = in.read(buffer, offset, count);
            if (n < 0) {
                end(null);
            } else {
                bytesRead += n;
            }
            return n;
        } catch (IOException e) {
            // An error after 120 bytes tells listeners 120 along with the exception.
            end(e);
            throw e;
        }
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        try {
            in.close();
            // Closing early also counts as success and carries only the bytes read before the
            // close.
            end(null);
        } catch (IOException e) {
            end(e);
            throw e;
        }
    }

    public final synchronized void end(Exception e) {
        if (ended) {
            return;
        }
        ended = true;
        if (e == null) {
            listeners.dispatchSuccess(new TimedExceptionEvent(this, bytesRead));
        } else {
            listeners.dispatchError(new TimedExceptionEvent(this, bytesRead, e));
        }
    }
}
