/*
 * A single constant; no other dialog kind is defined here.
 */
package cn.org.bjca.amiibo.enums;

public enum TipDialogType {
    TYPE_CONFIRM
}
