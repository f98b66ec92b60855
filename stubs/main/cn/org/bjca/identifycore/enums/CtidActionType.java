// Stand-in for the BJCA identity-check SDK (cn.org.bjca.identifycore): the CTID action.
package cn.org.bjca.identifycore.enums;

public enum CtidActionType {
    AUTH_ACTION
}
