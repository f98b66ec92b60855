/*
 * Reads and writes single strings in the private "signet_prefs" preferences, which are opened
 * afresh on each call.
 */
package cn.org.bjca.amiibo.h;

import android.content.Context;

/**
 * The SDK's settings, in its own SharedPreferences; a missing key reads as "".
 */
public class PrefsUtils {
    public static String get(Context context, String key) {
        return context.getSharedPreferences("signet_prefs", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // commit() writes before returning, so a get right after put already sees the value.
        context.getSharedPreferences("signet_prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
