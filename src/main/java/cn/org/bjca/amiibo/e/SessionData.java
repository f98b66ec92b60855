/*
 * Static, process-wide maps shared by callbacks, tasks and SignetActivity. synchronizedMap locks
 * only single calls, and jump clears params but not tempParams.
 */
package cn.org.bjca.amiibo.e;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What one request on SignetActivity carries between its steps: params (the result the callback
 * reads) and tempParams (the steps' own data).
 */
public class SessionData {
    public static Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
    public static Map<String, String> tempParams = Collections.synchronizedMap(new HashMap<String, String>());
}
