/*
 * Tests a request executor against a loopback HttpServer that is started fresh for each test on a
 * free port. The server's one handler counts hits per path in the shared hits map. At /echo it
 * returns the request as JSON, and it fails /flaky/N with 500 for the first N hits. Each test
 * builds an executor from HttpConfig, runs requests through await or run, and checks the resulting
 * HttpResponse or HttpException. setUp clears the reporter singletons and tearDown stops the
 * server, so no port, reporter or hit count carries over into the next test.
 */
package https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.hmf.tasks.Task;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.report.AndroidReporter;
import app.report.ReporterRegistry;
import converter.DefaultConverterFactory;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    /** What the loopback server answers with: the request as it saw it. */
    public static class Echo {
        /**
         * The field names are the JSON keys that the handler writes with Gson and that parseBody
         * reads back, so renaming one breaks the echo check.
         */
        String method;
        String encoding;
        String type;
        String body;
    }

    /** An origin request object: its url is where it goes, its fields are its JSON body. */
    public static class Note implements RequestAdapter.Origin {
        /**
         * The tests expect the serialized body to be exactly {"a":1}, so only a is written and the
         * transient target URL stays out of the body.
         */
        transient String to;
        int a = 1;

        Note(String to) {
            this.to = to;
        }

        @Override
        public String url() {
            return to;
        }
    }

    private HttpServer server;
    private String base;
    private final Map<String, Integer> hits = new HashMap<>();
    private Context context;

    @Before
    public void setUp() throws IOException {
        // Both reporter references are cleared first so that no reporter set up by an earlier test
        // is still in place for this one.
        AndroidReporter.instance = null;
        ReporterRegistry.INSTANCE.reporter = null;
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers the method, Content-Encoding and (gunzipped) body as JSON;
        // /flaky/N fails with 500 for the first N hits of its path, then answers 200.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int hit;
            synchronized (hits) {
                // merge stores and returns the new count for this path, so the first request to a
                // path sees 1; taking it under the lock keeps two hits on one path from getting
                // the same number.
                hit = hits.merge(path, 1, Integer::sum);
            }
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            // The body is unzipped only when the request says gzip, so the echoed body is always
            // the plain JSON text that the client meant to send.
            InputStream in = "gzip".equals(encoding) ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int code = 200;
            String reply = "pong";
            if (path.startsWith("/flaky/")) {
                // substring(7) is the N after "/flaky/"; for /flaky/2, hits 1 and 2 get 500 and
                // hit 3 gets 200, and each reply says "hit" and its number.
                code = hit <= Integer.parseInt(path.substring(7)) ? 500 : 200;
                reply = "hit " + hit;
            } else if (path.equals("/echo")) {
                Echo echo = new Echo();
                echo.method = ex.getRequestMethod();
                echo.encoding = encoding;
                echo.type = ex.getRequestHeaders().getFirst("Content-Type");
                echo.body = body;
                reply = new com.google.gson.Gson().toJson(echo);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is given up front because the reply bytes are all known before the
            // headers are sent.
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A latch released by the completion listener lets the test wait for the task; the 10-second
     * assert fails a hung request instead of blocking forever, and the same task is returned so
     * callers can read its result or exception.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        task.addOnCompleteListener(t -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return task;
    }

    /**
     * Asserts that the task has no exception before returning its result, so every call through
     * run expects a completed response, even a 500 one.
     */
    private HttpResponse run(RequestExecutor executor, HttpRequest request) throws Exception {
        Task<HttpResponse> task = await(executor.execute(request));
        assertNull(task.getException());
        return task.getResult();
    }

    @Test
    public void executesEachRequestKind() throws Exception {
        RequestExecutor executor = new HttpConfig.Builder().build().createRequestExecutor(context);
        DefaultConverterFactory json = new DefaultConverterFactory();

        HttpResponse get = run(executor, new HttpRequest.PlainRequest<>(base + "/ping"));
        assertEquals(200, get.getCode());
        assertTrue(get.isSuccessful());
        assertNull(get.getMessage());
        assertEquals("pong", get.getBodyString());

        // A BodyRequest on an origin is expected to go out as POST with the origin's fields as its
        // body.
        Echo post = run(executor, new HttpRequest.BodyRequest<>(new Note(base + "/echo"), json))
                .parseBody(Echo.class, null);
        assertEquals("POST", post.method);
        assertEquals("{\"a\":1}", post.body);

        Echo put = run(executor, new HttpRequest.BodyAttachedRequest(new Note(base + "/echo"), json))
                .parseBody(Echo.class, json);
        assertEquals("PUT", put.method);
        assertEquals("{\"a\":1}", put.body);

        // A ConvertingRequest built on an origin is expected to send DELETE with a body, while the
        // one built on a bare URL below sends DELETE with an empty body.
        Echo deleteWithBody = run(executor, new HttpRequest.ConvertingRequest<>(new Note(base + "/echo"), json))
                .parseBody(Echo.class, null);
        assertEquals("DELETE", deleteWithBody.method);
        assertEquals("{\"a\":1}", deleteWithBody.body);

        Echo delete = run(executor, new HttpRequest.ConvertingRequest<>(base + "/echo")).parseBody(Echo.class, null);
        assertEquals("DELETE", delete.method);
        assertEquals("", delete.body);

        // The default client has no retry, so /flaky/9 is seen once, and the test expects the 500
        // to arrive as an unsuccessful response carrying the status's reason phrase, not as a
        // failed task.
        HttpResponse failed = run(executor, new HttpRequest.PlainRequest<>(base + "/flaky/9"));
        assertEquals(500, failed.getCode());
        assertFalse(failed.isSuccessful());
        assertEquals("Internal Server Error", failed.getMessage());
    }

    @Test
    public void offlineAndIoFailuresFailTheTask() throws Exception {
        RequestExecutor executor = new HttpConfig.Builder().build().createRequestExecutor(context);
        // Once the server is stopped, the connection is refused; the task is expected to fail with
        // an HttpException that keeps its request and has the ConnectException as its cause.
        server.stop(0);
        HttpException io = (HttpException) await(executor.execute(new HttpRequest.PlainRequest<>(base + "/ping")))
                .getException();
        assertTrue(io.hasRequest());
        assertTrue(io.getException() instanceof java.net.ConnectException);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the executor is expected to fail at once, before any request is
        // made, so hasRequest is false.
        shadowOf(cm).setActiveNetworkInfo(null);
        Task<HttpResponse> offline = await(executor.execute(new HttpRequest.PlainRequest<>(base + "/ping")));
        assertFalse(offline.isSuccessful());
        HttpException e = (HttpException) offline.getException();
        assertFalse(e.hasRequest());
        assertEquals("There's no network", e.getMessage());
    }

    @Test
    public void gzipCompressesBodiesAndRetryRepeatsFailures() throws Exception {
        // Gzip is added before retry; the echo below expects a gzip-encoded JSON body with a utf-8
        // content type.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new GzipInterceptor())
                .addInterceptor(new RetryInterceptor(2))
                .build();
        RequestExecutor executor = new HttpConfig.Builder().setClient(client).build().createRequestExecutor(context);

        Echo echo = run(executor, new HttpRequest.BodyRequest<>(new Note(base + "/echo"), new DefaultConverterFactory()))
                .parseBody(Echo.class, null);
        assertEquals("gzip", echo.encoding);
        assertEquals("application/json; charset=utf-8", echo.type);
        assertEquals("{\"a\":1}", echo.body);

        // Two failures, then success on the second retry; each request has its own two retries.
        assertEquals("hit 3", run(executor, new HttpRequest.PlainRequest<>(base + "/flaky/2")).getBodyString());
        // With two retries, /flaky/5 is tried three times and all three get 500, so the last
        // response, "hit 3", is what comes back.
        HttpResponse last = run(executor, new HttpRequest.PlainRequest<>(base + "/flaky/5"));
        assertEquals(500, last.getCode());
        assertEquals("hit 3", last.getBodyString());
    }
}
