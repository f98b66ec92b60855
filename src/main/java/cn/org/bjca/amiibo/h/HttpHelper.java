/*
 * Serializes the body with Gson, posts it synchronously through one shared OkHttp client, and
 * parses the reply as a JSON object. A status of "0" returns the whole reply with its data fields
 * to the caller.
 */
package cn.org.bjca.amiibo.h;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON over HTTP POST to the SDK's servers. A reply whose "status" is not "0" is the server's
 * refusal: it is thrown with the server's code and "message".
 */
public class HttpHelper {
    /**
     * One client serves every call, so OkHttp can reuse its connections and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static JsonObject post(String url, Map<String, ?> body) throws SignetException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(body))).build();
        JsonObject reply;
        // execute blocks until the reply arrives, so post must not run on the UI thread.
        try (Response response = CLIENT.newCall(request).execute()) {
            reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new SignetException("网络异常:" + e.getMessage());
        }
        if (!"0".equals(reply.get("status").getAsString())) {
            // The server's status becomes the exception's code and its message the text, which
            // Notifier.notify then copies into the result.
            throw new SignetException(reply.get("status").getAsString(), reply.get("message").getAsString());
        }
        return reply;
    }
}
