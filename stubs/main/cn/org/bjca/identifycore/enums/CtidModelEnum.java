// Stand-in for the BJCA identity-check SDK (cn.org.bjca.identifycore): the CTID auth mode.
package cn.org.bjca.identifycore.enums;

public enum CtidModelEnum {
    MODEL_0X42
}
