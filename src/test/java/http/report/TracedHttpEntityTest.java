/*
 * Checks that TracedHttpEntity and MetricsEntityWrapper count the bytes of an Apache HttpEntity
 * body and report its trace once. This holds whether the body is read from getContent or copied by
 * writeTo. Each case wraps a byte-array entity or a failing-stream entity in a 200 response, with
 * a trace keyed by its own URL, then waits for that URL's event: field 21 holds the byte count and
 * field 29 the error text. At the end every URL must appear exactly once among the collected
 * events, which covers a repeated writeTo and closing a stream after its end.
 */
package http.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import apms.util.EventCollector;
import apms.util.EventDispatcher;
import apms.util.EventSettings;
import apms.util.EventsHelper;
import apms.util.MetricsEntityWrapper;
import apms.util.NetworkTrace;
import apms.util.TracedHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracedHttpEntityTest {

    final EventSettings http = EventCollector.instance.settings.getHttpRequestSettings();

    @Test
    public void entityBodiesAreCountedAndReportedOnce() throws Exception {
        NetworkTrace read = trace("http://example.com/read");
        TracedHttpEntity entity = new TracedHttpEntity(response(new ByteArrayEntity(new byte[1000])), read);
        InputStream in = entity.getContent();
        // getContent returns the same wrapping stream when called a second time.
        assertSame(in, entity.getContent());
        // Reads 300 bytes at a time until -1: 300, 300, 300 and then 100, which makes the 1000
        // that is reported.
        while (in.read(new byte[300]) >= 0) { }
        in.close();
        assertEquals(1000, EventsHelper.await(http, "http://example.com/read", 2).getLong(21));

        NetworkTrace written = trace("http://example.com/write");
        TracedHttpEntity writing = new TracedHttpEntity(response(new ByteArrayEntity(new byte[700])), written);
        writing.writeTo(new ByteArrayOutputStream());
        assertEquals(700, EventsHelper.await(http, "http://example.com/write", 2).getLong(21));
        // A second writeTo must not add a second report; the final count checks this.
        writing.writeTo(new ByteArrayOutputStream());

        NetworkTrace broken = trace("http://example.com/broken");
        // A body whose first read throws, with its length unknown (-1).
        HttpEntity failing = new InputStreamEntity(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        }, -1);
        InputStream brokenIn = new TracedHttpEntity(response(failing), broken).getContent();
        try {
            brokenIn.read();
            fail();
        } catch (IOException expected) {
            JSONArray log = EventsHelper.await(http, "http://example.com/broken", 2);
            assertEquals("java.io.IOException: connection reset", log.getString(29));
            // The error is reported with no bytes counted.
            assertEquals(0, log.getLong(21));
        }

        // MetricsEntityWrapper does the same; its writeTo reports a write error and rethrows it
        NetworkTrace wrapped = trace("http://example.com/wrapped");
        InputStream wrappedIn = new MetricsEntityWrapper(response(new ByteArrayEntity(new byte[10])), wrapped).getContent();
        while (wrappedIn.read() >= 0) { }
        assertEquals(10, EventsHelper.await(http, "http://example.com/wrapped", 2).getLong(21));
        NetworkTrace unwritten = trace("http://example.com/unwritten");
        try {
            // An output stream that rejects every byte makes writeTo fail, and the wrapper reports
            // the error before rethrowing it.
            new MetricsEntityWrapper(response(new ByteArrayEntity(new byte[10])), unwritten).writeTo(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    throw new IOException("pipe closed");
                }
            });
            fail();
        } catch (IOException expected) {
            assertEquals("java.io.IOException: pipe closed", EventsHelper.await(http, "http://example.com/unwritten", 2).getString(29));
        }

        EventDispatcher.dispatchTask.run();
        // Event field 2 holds the URL, and the assertion message names the case that failed.
        for (String url : new String[] {"read", "write", "broken", "wrapped", "unwritten"}) {
            int n = 0;
            for (int i = 0; i < http.collected.length(); i++) {
                if (("http://example.com/" + url).equals(http.collected.optJSONArray(i).optString(2))) n++;
            }
            assertEquals(url, 1, n);
        }
    }

    /**
     * Gives the trace the URL that its event is keyed by.
     */
    private static NetworkTrace trace(String url) {
        NetworkTrace trace = new NetworkTrace();
        trace.setUrl(url);
        return trace;
    }

    private static HttpResponse response(HttpEntity entity) {
        // Serves the entity in a plain HTTP/1.1 200 OK response.
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(entity);
        return response;
    }
}
