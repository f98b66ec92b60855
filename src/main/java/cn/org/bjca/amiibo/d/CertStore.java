/*
 * Each user has a marker key equal to the id, which contains tests, and one key per entry made of
 * the id plus the name. For example, "u1" plus "_TOKEN" gives "u1_TOKEN". getInstance returns a
 * fresh wrapper on each call over the same preferences file.
 */
package cn.org.bjca.amiibo.d;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.bjca.amiibo.h.SignetException;
import cn.org.bjca.amiibo.h.StringUtils;

/**
 * A user's entries (certificates, token, phone, ...) under their MSSP id, each named "_...",
 * in the SDK's own SharedPreferences. The screen flows write it; SignetToolApi reads it.
 */
public class CertStore {
    private final SharedPreferences prefs;

    private CertStore(Context context) {
        prefs = context.getSharedPreferences("signet_cert_store", Context.MODE_PRIVATE);
    }

    public static CertStore getInstance(Context context) {
        return new CertStore(context);
    }

    public boolean contains(String id) {
        return !StringUtils.isEmpty(id) && prefs.contains(id);
    }

    /**
     * An unknown user throws; a known user with no such entry gets an empty string.
     */
    public String get(String id, String name) throws SignetException {
        if (!contains(id)) {
            throw new SignetException("用户不存在:" + id);
        }
        return prefs.getString(id + name, "");
    }

    public void put(String id, String name, String value) throws SignetException {
        if (StringUtils.isEmpty(id)) {
            throw new SignetException("0x12100000", "参数异常:用户标识为空");
        }
        // Marker and entry go in one synchronous commit, so contains holds after the first put.
        prefs.edit().putString(id, id).putString(id + name, value).commit();
    }

    public void clear(String id) throws SignetException {
        if (StringUtils.isEmpty(id)) {
            throw new SignetException("0x12100000", "参数异常:用户标识为空");
        }
        SharedPreferences.Editor editor = prefs.edit().remove(id);
        // Removes every key beginning with the id plus "_"; entries named without a leading
        // underscore stay.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(id + "_")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
