/*
 * Both entry points end in reportSuccess; reportFailure first records the error on the trace.
 */
package apms.util;

import http.report.HttpRequestLog;

/**
 * Finishes a trace and queues its HttpRequestLog, once per trace.
 */
public class TraceReporter {

    public static void reportFailure(NetworkTrace trace, Exception e) {
        if (e != null) {
            HttpMetricUtils.setError(trace, e);
        }
        reportSuccess(trace);
    }

    public static void reportSuccess(NetworkTrace trace) {
        // Under the trace's lock, racing ends such as a read error and a close report only once.
        // If finishAndReport gives null, the trace stays open for a later call.
        synchronized (trace.stateLock) {
            if (trace.isCompleted()) {
                return;
            }
            RequestMetrics metrics = trace.finishAndReport();
            if (metrics != null) {
                trace.setCompleted(true);
                EventDispatcher.enqueue(new HttpRequestLog(metrics, AgentHelper.snapshot()));
            }
        }
    }
}
