// Stand-in for the BJCA identity auth server (CTID back end), which can't be had: a loopback HTTP
// server. /auth/info takes the identify SDK's init data and issues a one-time challenge;
// /auth/result takes the SDK's answer (challenge, name, id number), and passes it when the
// challenge is one it issued and not yet used, the name is at least two characters and the
// 18-digit id number's check digit is right; it then gives a new transaction id.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IdentityAuthServer {
    private final HttpServer server;
    private final Set<String> challenges = new HashSet<>();
    private int transCount;

    public IdentityAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/info", ex -> answer(ex, true));
        server.createContext("/auth/result", ex -> answer(ex, false));
        server.start();
    }

    /** The address to give AuthUrlConfig.setServerUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject info(JSONObject sent) throws Exception {
        JSONObject init = new JSONObject(new String(Base64.getDecoder().decode(sent.getString("authInfo")), StandardCharsets.UTF_8));
        if (init.optString("nonce").isEmpty()) return new JSONObject().put("status", 400).put("message", "鉴权参数无效");
        String challenge = UUID.randomUUID().toString();
        challenges.add(challenge);
        return new JSONObject().put("status", 200).put("data", new JSONObject().put("authResultInfo", challenge));
    }

    private synchronized JSONObject result(JSONObject sent) throws Exception {
        JSONObject answer = new JSONObject(new String(Base64.getDecoder().decode(sent.getString("authInfo")), StandardCharsets.UTF_8));
        if (!challenges.remove(answer.optString("challenge"))) return new JSONObject().put("status", 401).put("message", "鉴权请求已失效");
        JSONObject data = new JSONObject();
        if (answer.optString("name").length() < 2) {
            data.put("result", "FAIL").put("resultMessage", "姓名不符");
        } else if (!checkDigitOk(answer.optString("idNumber"))) {
            data.put("result", "FAIL").put("resultMessage", "身份证号码校验失败");
        } else {
            data.put("result", "SUCCESS").put("resultMessage", "认证通过").put("transId", "T" + (++transCount));
        }
        return new JSONObject().put("status", 200).put("data", data.toString());
    }

    static boolean checkDigitOk(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        try {
            return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void answer(HttpExchange ex, boolean isInfo) throws IOException {
        JSONObject reply;
        try {
            JSONObject sent = body(ex);
            reply = isInfo ? info(sent) : result(sent);
        } catch (Exception e) {
            reply = new JSONObject(java.util.Map.of("status", 400, "message", "请求格式错误"));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
