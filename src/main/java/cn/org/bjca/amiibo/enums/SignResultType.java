/*
 * Only the two constants; no fields or methods.
 */
package cn.org.bjca.amiibo.enums;

/**
 * Form of a signature: the bare signature value, or a PKCS#7 signed data.
 */
public enum SignResultType {
    PKCS1, PKCS7
}
