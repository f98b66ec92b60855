/*
 * Copies request and response details from okhttp3 objects into a NetworkTrace through
 * HttpMetricUtils.
 */
package apms.util;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts an okhttp3 request and response into a NetworkTrace.
 */
public class HttpTraceHelper {

    /** Url, method and the request body's size. */
    public static void applyRequest(NetworkTrace trace, Request request) {
        long size = 0L;
        try {
            // contentLength() is -1 when the length is unknown. The size therefore stays 0 for an
            // absent, empty or unknown-length body, and a failing length read also leaves 0.
            if (request.body() != null && request.body().contentLength() > 0) {
                size = request.body().contentLength();
            }
        } catch (IOException ignored) {
        }
        HttpMetricUtils.setRequestInfo(trace, request.url().toString(), request.method(), size);
    }

    /** Status code, body size, content type and the configured session header. */
    public static void applyResponse(NetworkTrace trace, Response response) {
        // Here -1 stands for no body or an unknown length.
        long size = response.body() != null ? response.body().contentLength() : -1L;
        String headerName = ConfigHolder.getConfig().headerName;
        // With no configured header name, or no such header in the response, the session id goes
        // in as an empty string.
        String sessionId = TextUtils.isEmpty(headerName) ? null : response.header(headerName);
        HttpMetricUtils.setResponseInfo(trace, size, response.code(), response.header("Content-Type"),
                sessionId == null ? "" : sessionId);
    }
}
