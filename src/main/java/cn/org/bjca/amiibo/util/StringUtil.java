/*
 * Extends CertUtils with toBytes, which strips PEM markers before calling decode.
 */
package cn.org.bjca.amiibo.util;

import cn.org.bjca.amiibo.h.CertUtils;

/**
 * CertUtils under the name the API classes use.
 */
public class StringUtil extends CertUtils {

    /**
     * The DER bytes of a certificate given in Base64, with or without PEM armour.
     */
    public static byte[] toBytes(String cert) {
        // The pattern removes dash-framed uppercase markers such as -----BEGIN CERTIFICATE-----
        // wherever they occur. Line breaks are not removed here.
        return decode(cert.replaceAll("-----[A-Z ]+-----", ""));
    }
}
