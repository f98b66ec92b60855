/*
 * Checked exception carrying only a message, thrown by CryptoHelper when SM4 processing fails.
 */
package cn.org.bjca.amiibo.h;

public class CryptoException extends Exception {
    public CryptoException(String msg) {
        super(msg);
    }
}
