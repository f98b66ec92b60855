/*
 * Sends a string map as a JSON POST on a new background thread through PostTask, and can hand
 * parsed replies back on the main thread through ResultTask.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IdentityHttpClient {
    private static String TAG = "HttpNetwork";

    /**
     * 主线程
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Context context, String url, Map<String, String> body, HttpCallback callback) {
        /**
         * 为值为空的字段填入空字符串
         */
        body = fillEmptyValues(body);
        PostTask postTask = new PostTask(body, url, callback, context);
        new Thread(postTask).start();
    }

    public static void deliver(Context context, JSONObject result, HttpCallback callback) {
        postToMainThread(context, result, callback);
    }

    /**
     * 处理空字段
     */
    private static Map<String, String> fillEmptyValues(Map<String, String> map) {
        // A null map becomes a fresh empty HashMap, sent as an empty JSON object. A non-null map
        // is changed in place, not copied.
        if (map == null) map = new HashMap<>();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            // Replacing the value of a key already present leaves the key set unchanged, so the
            // iterator stays valid.
            if (map.get(key) == null) {
                map.put(key, "");
            }
        }
        return map;
    }

    private static void postToMainThread(Context context, JSONObject result, HttpCallback callback) {
        ResultTask resultTask = new ResultTask(result, callback);
        mainHandler.post(resultTask);
    }
}
