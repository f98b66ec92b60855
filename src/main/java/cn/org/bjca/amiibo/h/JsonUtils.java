/*
 * One shared Gson instance turns request bodies into JSON, so a Map becomes an object keyed by its
 * keys.
 */
package cn.org.bjca.amiibo.h;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
