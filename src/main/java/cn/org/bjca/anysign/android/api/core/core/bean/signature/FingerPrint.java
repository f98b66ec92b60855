package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/** 指纹证据（本版本不采集） */
public class FingerPrint {
}
