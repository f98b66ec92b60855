/*
 * Wraps the app's okhttp3 Callback so the trace is reported on failure and again once the body has
 * been consumed.
 */
package apms.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The callback of a traced asynchronous call: a failure reports the trace, a response goes on with
 * a body that reports it at its end.
 */
public class TracedCallback implements Callback {
    public final Callback callback;
    public final NetworkTrace trace;

    public TracedCallback(Callback callback, NetworkTrace trace) {
        this.callback = callback;
        this.trace = trace;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reported before the app's callback runs, so the trace is queued even if that callback
        // throws.
        TraceReporter.reportFailure(trace, e);
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!trace.isFinished()) {
            HttpTraceHelper.applyResponse(trace, response);
        }
        // The app gets a copy of the response whose body is a TracedResponseBody.
        callback.onResponse(call, response.newBuilder().body(new TracedResponseBody(response.body(), trace)).build());
    }
}
