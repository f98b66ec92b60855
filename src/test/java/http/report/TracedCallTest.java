/*
 * Wraps OkHttp calls in TracedCall and checks what is reported for a synchronous call, an enqueued
 * call and a call that cannot connect. A loopback HttpServer echoes the request path, without its
 * leading slash, as a text body, so every body size is known in advance. Each test waits for its
 * event with EventsHelper.await and reads the fields by index. count scans all collected HTTP
 * events to show that a call was reported only once.
 */
package http.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import apms.util.ConfigHolder;
import apms.util.EventDispatcher;
import apms.util.EventSettings;
import apms.util.EventsHelper;
import apms.util.EventCollector;
import apms.util.SessionManager;
import apms.util.TracedCall;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracedCallTest {

    HttpServer server;
    String base;
    final OkHttpClient client = new OkHttpClient();
    /**
     * The shared HTTP request event settings, whose collected array count scans.
     */
    final EventSettings http = EventCollector.instance.settings.getHttpRequestSettings();

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // "/a/b?x=1" gives the body "a/b", three bytes long, because getPath leaves out the
            // query.
            byte[] body = exchange.getRequestURI().getPath().substring(1).getBytes();
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.getResponseHeaders().add("X-Id", "abc");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Makes X-Id the header that is read as the session id, so "abc" shows up in every report.
        ConfigHolder.getConfig().headerName = "X-Id";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void executedCallIsReportedOnceItsBodyIsRead() throws Exception {
        Request request = new Request.Builder().url(base + "/a/b?x=1").build();
        Response response = new TracedCall(request, client.newCall(request), null).execute();
        assertEquals("a/b", response.body().string());

        // The event is keyed by the URL without its query string.
        JSONArray log = EventsHelper.await(http, base + "/a/b", 2);
        assertEquals(SessionManager.getInstance().currentSession.a(), log.getJSONArray(0).getJSONArray(3).getString(0));
        // Fields 3 to 8 include the host, the X-Id value, the method and the content type.
        assertEquals("[2,\"127.0.0.1\",\"abc\",\"\",\"GET\",\"text\\/plain\"]", slice(log, 3, 9));
        // Field 10 is status 200, and the 3 at fields 11 and 21 matches the length of the "a/b"
        // body.
        assertEquals("[200,3,-1,0,-1,-1,0,-1,-1,-1,-1,3,-1,0,0,[],0,0,[],\"\"]", slice(log, 10, 30));
        assertTrue(log.getLong(9) >= -1);
        // Field 30 begins with the calling method, which here is this test.
        assertTrue(log.getString(30).startsWith(getClass().getName() + ".executedCall"));
        assertEquals(1, count(base + "/a/b"));
    }

    @Test
    public void enqueuedCallIsReportedThroughItsCallback() throws Exception {
        Request request = new Request.Builder().url(base + "/async").build();
        AtomicReference<String> body = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new TracedCall(request, client.newCall(request), null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("async", body.get());
        JSONArray log = EventsHelper.await(http, base + "/async", 2);
        assertEquals(200, log.getInt(10));
        // Field 21 is 5, the length of "async", counted while the callback read the body.
        assertEquals(5, log.getLong(21));
    }

    @Test
    public void failedCallIsReportedOnceAndRethrown() throws Exception {
        int port;
        // Binding a socket and then closing it yields a loopback port nobody listens on, so the
        // connect is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/down";
        Request request = new Request.Builder().url(url).build();
        try {
            new TracedCall(request, client.newCall(request), null).execute();
            fail();
        } catch (IOException expected) {
            JSONArray log = EventsHelper.await(http, url, 2);
            // A call that got no response reports status 0 and the exception's toString as field
            // 29.
            assertEquals(0, log.getInt(10));
            assertEquals(expected.toString(), log.getString(29));
        }
        EventDispatcher.dispatchTask.run();
        assertEquals(1, count(url));
    }

    private int count(String path) {
        int n = 0;
        for (int i = 0; i < http.collected.length(); i++) {
            // Field 2 of each collected event is the request URL.
            if (path.equals(http.collected.optJSONArray(i).optString(2))) n++;
        }
        return n;
    }

    /**
     * Copies the elements from index from up to but not including to, so slice(log, 3, 9) gives
     * six fields as a JSON string.
     */
    static String slice(JSONArray array, int from, int to) {
        JSONArray part = new JSONArray();
        for (int i = from; i < to; i++) {
            part.put(array.opt(i));
        }
        return part.toString();
    }
}
