/*
 * Checks that HttpMetricUtils fills a NetworkTrace from a live HttpURLConnection and that the
 * failure report carries those values. A loopback HttpServer answers every path with status 200,
 * 123 zero bytes and two headers. Because the configured header name is X-Id, that header's value
 * becomes the trace's session id. DNS timing is then checked off the main thread, an error is set
 * and reported, and the logged event is read back by index.
 */
package http.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apms.util.ConfigHolder;
import apms.util.EventCollector;
import apms.util.EventsHelper;
import apms.util.HttpMetricUtils;
import apms.util.NetworkTrace;
import apms.util.TraceReporter;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpMetricUtilsTest {

    @Test
    public void connectionDataFillTheTraceAndItsReport() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("X-Id", "abc");
            exchange.sendResponseHeaders(200, 123);
            exchange.getResponseBody().write(new byte[123]);
            exchange.close();
        });
        server.start();
        ConfigHolder.getConfig().headerName = "X-Id";
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/json";
        NetworkTrace trace = new NetworkTrace();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            HttpMetricUtils.setUrlAndMethod(trace, connection);
            HttpMetricUtils.setResponseData(trace, connection);
        } finally {
            // The server is stopped in finally, so a failed read still frees the port.
            server.stop(0);
        }
        assertEquals(url, trace.url);
        assertEquals("GET", trace.method);
        assertEquals(123, trace.responseSize);
        assertEquals(200, trace.httpCode);
        assertEquals("application/json", trace.contentType);
        assertEquals("abc", trace.sessionId);

        // DNS is never looked up on the main thread; elsewhere a slow lookup (8 ms or more) is a segment
        HttpMetricUtils.resolveDns("localhost", trace);
        assertEquals(0, trace.segments.size());
        Thread lookup = new Thread(() -> HttpMetricUtils.resolveDns("localhost", trace));
        lookup.start();
        lookup.join();
        // Lookup time varies, so the test asserts only that the number of segments equals
        // failureCount, not how many segments there are.
        assertEquals(trace.segments.size(), trace.failureCount);

        HttpMetricUtils.setError(trace, new SocketTimeoutException("read timed out"));
        // The reported event holds the session id at index 5, the method and content type at 7 and
        // 8, the status at 10, the size at 11 and the error text at 29.
        TraceReporter.reportFailure(trace, null);
        JSONArray log = EventsHelper.await(EventCollector.instance.settings.getHttpRequestSettings(), url, 2);
        assertEquals("[\"abc\",\"\",\"GET\",\"application\\/json\"]", TracedCallTest.slice(log, 5, 9));
        assertEquals(200, log.getInt(10));
        assertEquals(123, log.getInt(11));
        assertEquals("java.net.SocketTimeoutException: read timed out", log.getString(29));
        assertTrue(trace.isCompleted());
    }
}
