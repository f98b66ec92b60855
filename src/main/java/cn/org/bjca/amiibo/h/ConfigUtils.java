/*
 * Reads through PrefsUtils.get with the same key, so it sees what PrefsUtils.put stored, such as
 * CERT_POLICY.
 */
package cn.org.bjca.amiibo.h;

import android.content.Context;

/**
 * SDK configuration values (such as CERT_POLICY, which the soft-certificate CA sends) kept in the
 * SDK's settings.
 */
public class ConfigUtils {
    public static String getValue(Context context, String key) {
        return PrefsUtils.get(context, key);
    }
}
