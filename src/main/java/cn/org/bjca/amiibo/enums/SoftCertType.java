/*
 * SOFT_RSA and SOFT_SM2 mirror SoftCertApi's split between RSA and SM2 keys.
 */
package cn.org.bjca.amiibo.enums;

/**
 * Algorithm of a soft certificate to request.
 */
public enum SoftCertType {
    SOFT_RSA, SOFT_SM2
}
