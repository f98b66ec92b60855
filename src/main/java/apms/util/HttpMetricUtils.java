/*
 * Records timing, DNS, request and response details of HTTP calls onto a NetworkTrace. Callers
 * pass the same trace through these static helpers as a request proceeds. Request-side setters
 * record the method only before the trace has started, and response-side setters record the HTTP
 * code only until it has finished, so later calls cannot overwrite those values. setResponseData
 * reads everything from a connection and hands it to setResponseInfo.
 */
package apms.util;

import android.os.Looper;
import android.text.TextUtils;

import logging.Logger;
import logging.LoggerFactory;

import java.util.concurrent.ConcurrentHashMap;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.Arrays;

public class HttpMetricUtils {
    public static final Logger LOGGER = LoggerFactory.getLogger();

    public static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    // Gets the elapsed time of a given metric, returns -1 if it is not positive or does not fit in an int
    public static int getElapsedTime(NetworkTrace metric) {
        int ret = -1;
        long rawElapse = (System.currentTimeMillis() - metric.requestStartTime);
        // For example, a start time of 1000 and a current time of 1250 give 250; a start time in
        // the future gives -1.
        if (rawElapse <= 0 || rawElapse >= Integer.MAX_VALUE) return ret;

        ret = (int) rawElapse;
        return ret;
    }

    /**
     * Times a blocking InetAddress.getAllByName call on requestUrl and records a span only when
     * the lookup counts as slow; a fast lookup leaves the metric unchanged.
     */
    public static void resolveDns(String requestUrl, NetworkTrace metric) {
        if (TextUtils.isEmpty(requestUrl)) return;
        // DNS lookups are never done on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) return;
        try {
            long dnsStart = System.currentTimeMillis();
            InetAddress ins[] = InetAddress.getAllByName(requestUrl);
            int elapse = (int) (System.currentTimeMillis() - dnsStart);

            // With the 8 ms threshold, a 12 ms lookup adds a span and increments the failure
            // count, while a 5 ms lookup adds nothing.
            if (isSlowDns(elapse)) {
                TraceSpan dns = new TraceSpan(requestUrl, 0);
                metric.addSegment(dns);
                metric.incrementFailureCount();
                // The span's sequence holds the lookup time in ms and its tag holds the resolved
                // addresses as a list string.
                dns.sequence = elapse;
                dns.tag  = Arrays.asList(ins).toString();
                dns.finished = true;
            }
        } catch (Throwable e) {
            JsonUtils.logWarning(e, JsonUtils.newBuilder("attempt to resolve dns failed: "), LOGGER);
        }
    }

    public static void setResponseInfo(NetworkTrace metric, long byteSize, int respCode, String contentType, String sessionId) {
        // A negative value represents invalid
        if (byteSize >= 0) {
            metric.setResponseSize(byteSize);
        }
        // contentType and sessionId are overwritten on every call, but a finished trace keeps its
        // HTTP code.
        if (!metric.isFinished()) {
            metric.httpCode = respCode;
        }
        metric.contentType = contentType;
        metric.sessionId = sessionId;
    }

    public static void setError(NetworkTrace metric, Exception e) {
        metric.setErrorMessage(e.toString());
    }

    public static void setRequestInfo(NetworkTrace metric, String requestUrl, String requestMethod, long bytesSent) {
        metric.setUrl(requestUrl);
        // The URL and byte count are always replaced, while the method is only set before the
        // trace starts.
        if (!metric.isStarted()) {
            metric.method = requestMethod;
        }
        metric.setBytesSent(bytesSent);
    }

    public static void setUrlAndMethod(NetworkTrace metric, HttpURLConnection urlConnection) {
        // A null connection or URL leaves the metric untouched.
        if (urlConnection != null && urlConnection.getURL() != null) {
            String url = urlConnection.getURL().toString();
            String method = urlConnection.getRequestMethod();
            metric.setUrl(url);
            if (!metric.isStarted()) {
                metric.method = method;
            }
        }
    }

    public static boolean isSlowDns(int i) {
        return i >= 8;
    }

    public static void setResponseData(NetworkTrace metric, HttpURLConnection connection) {
        // HttpURLConnection returns -1 when the length is unknown, which setResponseInfo then
        // ignores.
        int responseLength = connection.getContentLength();
        int code = 0;
        String sessionId = "";
        // If getResponseCode throws, the code stays 0 and sessionId stays empty, but the response
        // info is still recorded.
        try {
            code = connection.getResponseCode();
            String headerName = ConfigHolder.getConfig().headerName;
            if (TextUtils.isEmpty(headerName)) headerName = "";
            if (!TextUtils.isEmpty(headerName)) {
                sessionId = connection.getHeaderField(headerName);
                // A missing header gives an empty string rather than null.
                if (TextUtils.isEmpty(sessionId)) sessionId = "";
            }
        } catch (Throwable e) {
            LOGGER.warn("failed to get response info");
        }
        setResponseInfo(metric, responseLength, code, connection.getContentType(), sessionId);
    }
}
