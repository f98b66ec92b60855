/*
 * Exposes CertUtils.decode as decodeBase64 and returns its bytes as they come.
 */
package cn.org.bjca.amiibo.h;

/**
 * CertUtils under the name SignetActivity uses.
 */
public class StringUtils extends CertUtils {
    public static byte[] decodeBase64(String data) {
        return decode(data);
    }
}
