/*
 * Wraps an OkHttp Call to fill a NetworkTrace. The request, timeout and cancel state methods pass
 * straight to the wrapped call. execute and enqueue first make sure a trace holds the request data
 * and stamp its start time. enqueue hands the response to a TracedCallback; execute records an I/O
 * failure and reports it once before rethrowing, or applies the response and wraps its body.
 */
package apms.util;

import java.io.IOException;

import http.report.HttpRequestLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

public class TracedCall implements Call {

    public TracedCall(Request request, Call call, NetworkTrace trace) {
        this.request = request;
        this.call = call;
        this.trace = trace;
    }


    @Override
    public Request request() {
        // Returns the wrapped call's request, not the request field passed to the constructor.
        return this.call.request();
    }

    @Override
    public Timeout timeout() {
        return this.call.timeout();
    }

    @Override
    public boolean isExecuted() {
        return this.call.isExecuted();
    }

    @Override
    public void enqueue(Callback callback) {
        this.ensureTrace();
        this.trace.setRequestStartTime(System.currentTimeMillis());
        this.call.enqueue(new TracedCallback(callback, this.trace));
    }

    @Override
    public boolean isCanceled() {
        return this.call.isCanceled();
    }

    /**
     * The trace is created lazily, but the stored request is applied again on every call, so
     * execute applies it more than once.
     */
    public final NetworkTrace ensureTrace() {
        if(this.trace == null) {
            this.trace = new NetworkTrace();
        }
        HttpTraceHelper.applyRequest(this.trace, this.request);
        return this.trace;
    }

    @Override
    public void cancel() {
        this.call.cancel();
    }

    @Override
    public Response execute() throws IOException {
        this.ensureTrace();
        this.trace.setRequestStartTime(System.currentTimeMillis());
        Response response;
        try {
            response = this.call.execute();
        }
        catch(IOException exception) {
            NetworkTrace failedTrace = this.ensureTrace();
            failedTrace.setErrorMessage(exception.toString());
            // This is skipped if the trace has already finished or been reported. completed is set
            // only when a report exists, that is, when a url was set.
            if(!failedTrace.isFinished() && !failedTrace.isCompleted()) {
                RequestMetrics metrics = failedTrace.finishAndReport();
                if(metrics != null) {
                    failedTrace.setCompleted(true);
                    HttpRequestLog httpLog = new HttpRequestLog(metrics, AgentHelper.snapshot());
                    EventDispatcher.enqueue(httpLog);
                }
            }
            // The original exception is rethrown, so the caller sees the same failure, now
            // recorded.
            throw exception;
        }
        // The response data is applied only while the trace is not yet finished, for example not
        // already finished by an earlier path.
        if(!this.ensureTrace().isFinished()) {
            HttpTraceHelper.applyResponse(this.ensureTrace(), response);
        }
        // A new Response is returned with only the body replaced by TracedResponseBody, so the
        // trace sees the body as it is read.
        return response.newBuilder().body(new TracedResponseBody(response.body(), this.trace)).build();
    }

    @Override
    public Call clone() {
        // The clone comes from the wrapped call, so it is not traced.
        return this.call.clone();
    }

    public Call call;
    public Request request;
    public NetworkTrace trace;
}
