package cn.org.bjca.anysign.android.api.core.core.bean;

/** 身份核验信息（本版本为空） */
public class IdentityVerification {
}
