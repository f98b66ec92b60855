// Stand-in for the handwriting recognition (OCR) server, which can't be had: a loopback HTTP
// server. POST {"strokes":"x,y,...,-1,0,...,-1,-1","text":"本"} -> {"result": ...}. Its own rule,
// computed from the strokes: a stroke is a run of points ended by "-1,0"; writing whose points
// span less than 10 px both ways (or has no stroke) is not a character: "-1"; otherwise the
// character is accepted ("0") when the stroke count equals (code point of text mod 4) + 1, and
// refused with a message naming both counts. It counts the requests it answered.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class HandwritingOcrServer {
    private final HttpServer server;
    private int answered;

    public HandwritingOcrServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ocr", this::answer);
        server.start();
    }

    /** The address to give BJCAAnySignOCRObj.setServerUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr";
    }

    public synchronized int answered() {
        return answered;
    }

    public void stop() {
        server.stop(0);
    }

    static String judge(String strokes, String text) {
        String[] v = strokes.split(",");
        int count = 0, points = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i + 1 < v.length; i += 2) {
            int x = Integer.parseInt(v[i].trim()), y = Integer.parseInt(v[i + 1].trim());
            if (x == -1) {
                if (points > 0) count++;
                points = 0;
                if (y == -1) break;
                continue;
            }
            points++;
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minY = Math.min(minY, y); maxY = Math.max(maxY, y);
        }
        if (count == 0 || (maxX - minX < 10 && maxY - minY < 10)) return "-1";
        int expected = text.codePointAt(0) % 4 + 1;
        return count == expected ? "0" : "笔画数不符：“" + text + "”应为" + expected + "画，写了" + count + "画";
    }

    private void answer(HttpExchange ex) throws IOException {
        String result;
        int code = 200;
        try {
            JSONObject sent = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            result = new JSONObject().put("result", judge(sent.getString("strokes"), sent.getString("text"))).toString();
            synchronized (this) {
                answered++;
            }
        } catch (Exception e) {
            result = "{}";
            code = 400;
        }
        byte[] out = result.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
