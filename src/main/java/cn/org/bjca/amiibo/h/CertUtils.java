/*
 * Stateless static helpers; encode and decode use standard Base64 from BouncyCastle, so results
 * are plain ASCII text.
 */
package cn.org.bjca.amiibo.h;

import org.bouncycastle.util.encoders.Base64;

/**
 * String checks and the Base64 form the SDK's results use.
 */
public class CertUtils {

    /**
     * Null, "" and the text "null" (what String.valueOf gives for a missing value) are empty.
     */
    public static boolean isEmpty(String s) {
        // trim makes whitespace-only strings empty too, so "  " counts as empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /**
     * 6 to 12 letters or digits.
     */
    public static boolean isValidPin(String pin) {
        // abc123 passes; a PIN with a space, or one of 13 characters, fails.
        return pin != null && pin.matches("[A-Za-z0-9]{6,12}");
    }

    public static String encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
