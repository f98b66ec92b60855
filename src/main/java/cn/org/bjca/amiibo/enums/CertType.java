/*
 * Eight kinds by algorithm, use and online or offline, plus two ALL_ constants.
 */
package cn.org.bjca.amiibo.enums;

/**
 * Certificate kinds held for a user; the store names an entry "_" + name().
 */
public enum CertType {
    RSA_SIGN_CERT, RSA_AUTH_CERT, SM2_SIGN_CERT, SM2_AUTH_CERT,
    RSA_OFFLINE_SIGN_CERT, RSA_OFFLINE_AUTH_CERT, SM2_OFFLINE_SIGN_CERT, SM2_OFFLINE_AUTH_CERT,
    ALL_CERT, ALL_OFFLINE_CERT
}
