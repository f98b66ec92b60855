/*
 * Builds the JSON request body from a string map, nesting values that look like JSON arrays or
 * objects.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 将Map的entry键值对换成JSONObject
     */
    public static JSONObject toJson(Map<String, String> map) {
        JSONObject obj = new JSONObject();
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // A value that looks like JSON but fails to parse throws here, and the empty catch
                // drops that key from the result.
                try {
                    Object value = null;
                    // Values must be non-null. For example, "[1,2]" becomes an array, while "[1"
                    // stays a plain string because it lacks the closing bracket.
                    if (map.get(key).startsWith("[") && map.get(key).endsWith("]")) {
                        value = new JSONArray(map.get(key));
                    } else if (map.get(key).startsWith("{") && map.get(key).endsWith("}")) {
                        value = new JSONObject(map.get(key));
                    } else {
                        value = map.get(key);
                    }
                    obj.put(key, value);
                } catch (JSONException e) {
                }
            }
        }
        return obj;
    }
}
