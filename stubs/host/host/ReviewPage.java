// Stand-in for the prescription-review web page that CheckActivity loads (its server can't be had):
// a loopback HTTP server serving <base>/server/app.html. The page's mcSetCheck(appId, appSecret,
// appParam) shows the prescription with two buttons; each hands the verdict to mcProtocol.callBack.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ReviewPage {
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>处方审核</title><script>\n"
            + "function mcSetCheck(appId, appSecret, appParam) {\n"
            + "  document.getElementById('rx').textContent = appParam;\n"
            + "  function verdict(ok) {\n"
            + "    mcProtocol.callBack(JSON.stringify({taskResult: ok ? 1 : 0, err: ok ? '' : '驳回', MDC_GetSysPrStatus_param: JSON.parse(appParam)}));\n"
            + "  }\n"
            + "  document.getElementById('pass').onclick = function () { verdict(true); };\n"
            + "  document.getElementById('reject').onclick = function () { verdict(false); };\n"
            + "}\n</script></head><body><pre id=\"rx\"></pre>"
            + "<button id=\"pass\">通过</button><button id=\"reject\">驳回</button></body></html>";

    private final HttpServer server;

    public ReviewPage() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/server/app.html", ex -> {
            byte[] bytes = PAGE.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/server/app.html";
    }

    public void stop() {
        server.stop(0);
    }
}
