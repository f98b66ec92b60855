/*
 * SoftCertApi seals keys with SM4ENCRYPT and unseals them with SM4DECRYPT.
 */
package cn.org.bjca.amiibo.enums;

public enum SecuritySymMode {
    SM4ENCRYPT, SM4DECRYPT
}
