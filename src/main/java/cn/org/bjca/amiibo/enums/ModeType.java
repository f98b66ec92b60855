/*
 * Constants keep their mixed case; name() returns exactly iOS or Android.
 */
package cn.org.bjca.amiibo.enums;

/**
 * Kind of device a soft certificate is requested for.
 */
public enum ModeType {
    OBU, RSU, iOS, Android
}
