/*
 * Wraps the entity of an Apache HttpClient response so that reading or writing its body drives a
 * NetworkTrace. getContent and writeTo begin the trace, store the elapsed time at that point as
 * tlsHandshakeTime and wrap the stream. On success the request time and byte count are recorded
 * and reported; on failure the exception is reported and rethrown. The remaining HttpEntity
 * methods delegate to the wrapped entity unchanged.
 */
package apms.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.AbstractHttpMessage;

/**
 * a wrapper of {@link HttpEntity}, which is used to intercept and instrument the request and response.
 */
public class TracedHttpEntity implements HttpEntity, RequestListener {

    public final HttpEntity wrapped;
    public final NetworkTrace trace;
    /**
     * Cached so that repeated getContent calls return one stream, and the trace is started and the
     * listener registered only once.
     */
    public TracedInputStream wrappedStream;

    public TracedHttpEntity(HttpResponse response, NetworkTrace trace) {
        this.wrapped = response.getEntity();
        this.trace = trace;
    }

    @Override
    public void consumeContent() throws IOException {
        try {
            wrapped.consumeContent();
        } catch (IOException e) {
            TraceReporter.reportFailure(trace, e);
            throw e;
        }
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        if (wrappedStream != null) {
            return wrappedStream;
        }
        try {
            boolean notChunked;
            // The chunked flag comes from the last Transfer-Encoding header, or from isChunked on
            // an HttpEntityWrapper; any other entity is treated as not chunked.
            if (wrapped instanceof AbstractHttpMessage) {
                Header chunkedHeader = ((AbstractHttpMessage) wrapped).getLastHeader("Transfer-Encoding");
                notChunked = !(chunkedHeader != null && "chunked".equalsIgnoreCase(chunkedHeader.getValue()));
            } else if (wrapped instanceof HttpEntityWrapper) {
                notChunked = !((HttpEntityWrapper) wrapped).isChunked();
            } else {
                notChunked = true;
            }
            TraceStarter.begin(trace);
            this.trace.tlsHandshakeTime = HttpMetricUtils.getElapsedTime(this.trace);
            wrappedStream = new TracedInputStream(wrapped.getContent(), notChunked);
            // The stream's observer delivers onSuccess or onError to this entity when reading
            // ends.
            wrappedStream.streamObserver.addListener(this);
            return wrappedStream;
        } catch (IOException e) {
            TraceReporter.reportFailure(trace, e);
            throw e;
        } catch (IllegalStateException e) {
            TraceReporter.reportFailure(trace, e);
            throw e;
        }
    }

    @Override
    public void onError(TimedExceptionEvent event) {
        ((OutputStreamObserver) event.getSource()).removeListener(this);
        TraceReporter.reportFailure(trace, event.exception);
    }

    @Override
    public void onSuccess(TimedExceptionEvent event) {
        ((OutputStreamObserver) event.getSource()).removeListener(this);
        // The request time is taken when the stream ends, and the byte count comes from the event.
        trace.requestTime = HttpMetricUtils.getElapsedTime(trace);
        trace.setBytesReceived(event.byteCount);
        TraceReporter.reportSuccess(trace);
    }

    @Override
    public Header getContentEncoding() {
        return wrapped.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return wrapped.getContentLength();
    }

    @Override
    public Header getContentType() {
        return wrapped.getContentType();
    }

    @Override
    public boolean isChunked() {
        return wrapped.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return wrapped.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return wrapped.isStreaming();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // Once the trace is completed, the body is written straight through with no
        // instrumentation and no second report.
        if (trace.isCompleted()) {
            this.wrapped.writeTo(outputStream);
            return;
        }
        InstrumentedOutputStream instrumented;
        try {
            TraceStarter.begin(this.trace);
            this.trace.tlsHandshakeTime = HttpMetricUtils.getElapsedTime(this.trace);
            instrumented = new InstrumentedOutputStream(outputStream);
            this.wrapped.writeTo(instrumented);
        } catch (IOException e) {
            TraceReporter.reportFailure(trace, e);
            throw e;
        }
        // Reached only if writeTo succeeded; the number of bytes the wrapped entity wrote is
        // stored through setBytesReceived before success is reported.
        trace.setBytesReceived(instrumented.bytesWritten);
        trace.requestTime = HttpMetricUtils.getElapsedTime(trace);
        TraceReporter.reportSuccess(trace);
    }
}
