// Part of the loopback stand-ins for the certificate SDK's servers (co-signing server,
// soft-certificate CA): JSON over HTTP POST on 127.0.0.1, one handler per path. A reply carries
// "status" ("0", or the refusal's code) and "message".
package host.signet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class JsonServer {
    private final HttpServer http;

    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public JsonServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    protected void on(String path, Function<JsonObject, Map<String, Object>> handler) {
        http.createContext(path, exchange -> {
            Map<String, Object> reply;
            try {
                JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (this) {
                    reply = handler.apply(body);
                }
                reply.put("status", "0");
                reply.put("message", "成功");
            } catch (Refusal r) {
                reply = new HashMap<>();
                reply.put("status", r.code);
                reply.put("message", r.getMessage());
            } catch (Exception e) {
                reply = new HashMap<>();
                reply.put("status", "0x13000000");
                reply.put("message", "服务异常:" + e);
            }
            byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    protected static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
