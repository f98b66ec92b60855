/*
 * Plain enum with the two constants and no fields or methods.
 */
package cn.org.bjca.amiibo.enums;

/**
 * Key algorithm of the co-signing certificate to use.
 */
public enum AlgoType {
    SM2, RSA
}
