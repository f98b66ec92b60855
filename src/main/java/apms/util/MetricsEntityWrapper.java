/*
 * Wraps an Apache HTTP response entity so that reading or writing its body records timing and byte
 * counts on a NetworkTrace and reports the outcome through TraceReporter. getContent wraps the
 * body once in a TracedInputStream and registers this object with its observer; the stream later
 * calls onSuccess or onError, which unregister and report. writeTo instead measures bytes through
 * an InstrumentedOutputStream and reports directly. The remaining entity queries are passed
 * straight to the original entity.
 */
package apms.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * {@link HttpEntityWrapper} that tracks when some of
 * its underlying methods are called.
 */
public class MetricsEntityWrapper extends HttpEntityWrapper implements RequestListener {

    public final HttpEntity originalEntity;
    public final NetworkTrace metrics;
    /**
     * Cached so repeated getContent calls return the same stream and the listener is registered
     * only once.
     */
    public TracedInputStream trackedStream;

    public MetricsEntityWrapper(HttpResponse response, NetworkTrace metrics) {
        super(response.getEntity());
        this.originalEntity = response.getEntity();
        this.metrics = metrics;
    }

	@Override
	public void onError(TimedExceptionEvent event) {
    	((OutputStreamObserver) event.getSource()).removeListener(this);
        TraceReporter.reportFailure(metrics, event.exception);
	}

	@Override
	public void onSuccess(TimedExceptionEvent event) {
		((OutputStreamObserver) event.getSource()).removeListener(this);
        // Request time is taken from the trace's elapsed time at the moment the stream reports
        // completion, and the received byte count comes from the event.
        metrics.requestTime = HttpMetricUtils.getElapsedTime(metrics);
        metrics.setBytesReceived(event.byteCount);
        TraceReporter.reportSuccess(metrics);
	}

	@Override
	public void consumeContent() throws IOException {
        try {
            originalEntity.consumeContent();
        } catch (IOException e) {
            // Failures while consuming are recorded on the trace and still rethrown to the caller.
            TraceReporter.reportFailure(metrics, e);
            throw e;
        }
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        if (trackedStream != null) {
            return trackedStream;
        }
        try {
            final boolean isStreaming;
            if (originalEntity instanceof HttpEntityWrapper) {
                // Only a chunked wrapped entity counts as non-streaming; any other entity, wrapper
                // or not, is passed to the stream as streaming.
                isStreaming = !((HttpEntityWrapper) originalEntity).isChunked();
            } else {
                isStreaming = true;
            }
            TraceStarter.begin(metrics);
            // The elapsed time at the moment body access starts is stored in tlsHandshakeTime,
            // before the underlying stream is opened.
            metrics.tlsHandshakeTime = HttpMetricUtils.getElapsedTime(metrics);
            trackedStream = new TracedInputStream(originalEntity.getContent(), isStreaming);
            // Without this registration the stream's completion would never reach onSuccess or
            // onError, and nothing would be reported for reads.
            trackedStream.streamObserver.addListener(this);
            return trackedStream;
        } catch (IOException e) {
            TraceReporter.reportFailure(metrics, e);
            throw e;
        } catch (IllegalStateException e) {
            TraceReporter.reportFailure(metrics, e);
            throw e;
        }
    }

    @Override
    public Header getContentEncoding() {
        return originalEntity.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return originalEntity.getContentLength();
    }

    @Override
    public Header getContentType() {
        return originalEntity.getContentType();
    }

    @Override
    public boolean isChunked() {
        return originalEntity.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return originalEntity.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return originalEntity.isStreaming();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Once the trace is completed, the body is written without instrumentation and nothing is
        // reported again.
        if (metrics.isCompleted()) {
            originalEntity.writeTo(outstream);
            return;
        }

        InstrumentedOutputStream wrapper = null;

        try {
            TraceStarter.begin(metrics);
            metrics.tlsHandshakeTime = HttpMetricUtils.getElapsedTime(metrics);
            wrapper = new InstrumentedOutputStream(outstream);
            originalEntity.writeTo(wrapper);
        } catch (Exception e) {
        	// Write failures are reported, then rethrown so callers still see them.
        	TraceReporter.reportFailure(metrics, e);
        	throw e;
        }

        // Only reached when the wrapper was made and the body written.
        if (wrapper != null) {
            // The count of bytes passed through the wrapper is stored as the received byte count.
            metrics.setBytesReceived(wrapper.bytesWritten);
        }

        metrics.requestTime = HttpMetricUtils.getElapsedTime(metrics);
        TraceReporter.reportSuccess(metrics);
    }
}
