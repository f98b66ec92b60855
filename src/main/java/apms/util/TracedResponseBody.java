/*
 * Wraps an okhttp3 ResponseBody. Type and length pass through, while source() hands out one
 * counting source whose end, close or failure reports the trace through TraceReporter.
 */
package apms.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that counts the bytes read from it and reports its trace once: at the body's
 * end or close, or on a read error.
 */
public class TracedResponseBody extends ResponseBody {
    public final ResponseBody body;
    public final NetworkTrace trace;
    public BufferedSource source;
    public long bytesRead;

    public TracedResponseBody(ResponseBody body, NetworkTrace trace) {
        this.body = body;
        this.trace = trace;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public synchronized BufferedSource source() {
        // Built once under the lock, so every caller reads the same counting source and each byte
        // is counted once.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n;
                    try {
                        n = super.read(sink, byteCount);
                    } catch (IOException e) {
                        // The failure is reported with its exception, then rethrown to the reader.
                        TraceReporter.reportFailure(trace, e);
                        throw e;
                    }
                    if (n < 0) {
                        end();
                    } else {
                        bytesRead += n;
                    }
                    return n;
                }

                @Override
                public void close() throws IOException {
                    super.close();
                    end();
                }
            });
        }
        return source;
    }

    @Override
    public void close() {
        body.close();
        end();
    }

    /**
     * Can run more than once, as at the end of the data and again at close. After the first
     * report, reportSuccess returns at once; with 2048 bytes read, each run stores 2048.
     */
    public final void end() {
        trace.setBytesReceived(bytesRead);
        TraceReporter.reportSuccess(trace);
    }
}
