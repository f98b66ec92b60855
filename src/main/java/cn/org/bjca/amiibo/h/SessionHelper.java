/*
 * Puts the given data in the static SessionData.tempParams under the TEMP_SESSION_DATA key, read
 * later by other code.
 */
package cn.org.bjca.amiibo.h;

import android.content.Context;

import cn.org.bjca.amiibo.e.SessionData;

/**
 * Holds a request's data (to sign, encrypt or decrypt) for its tasks, as TEMP_SESSION_DATA.
 */
public class SessionHelper {
    public static void save(Context context, String data) {
        SessionData.tempParams.put("TEMP_SESSION_DATA", data);
    }
}
