/*
 * Same layout as CertStore: the SN is its own marker key, and each entry lives under the SN plus
 * its name. getInstance wraps the same file on each call.
 */
package cn.org.bjca.amiibo.d;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.bjca.amiibo.h.SignetException;
import cn.org.bjca.amiibo.h.StringUtils;

/**
 * Soft certificates under their SN: "_SIGN_CERT", "_EN_CERT", "_CERT_CHAIN" and the keys, sealed
 * with the PIN ("_SIGN_KEY", "_EN_KEY").
 */
public class SoftCertStore {
    private final SharedPreferences prefs;

    private SoftCertStore(Context context) {
        prefs = context.getSharedPreferences("signet_soft_store", Context.MODE_PRIVATE);
    }

    public static SoftCertStore getInstance(Context context) {
        return new SoftCertStore(context);
    }

    public boolean contains(String sn) {
        return !StringUtils.isEmpty(sn) && prefs.contains(sn);
    }

    /**
     * An unknown SN throws; a missing entry under a known SN gives an empty string.
     */
    public String get(String sn, String name) throws SignetException {
        if (!contains(sn)) {
            throw new SignetException("证书不存在:" + sn);
        }
        return prefs.getString(sn + name, "");
    }

    public void put(String sn, String name, String value) {
        // Marker and entry are committed together, synchronously.
        prefs.edit().putString(sn, sn).putString(sn + name, value).commit();
    }
}
