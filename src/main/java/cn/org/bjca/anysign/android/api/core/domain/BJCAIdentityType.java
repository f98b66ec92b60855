/*
 * Kinds of identity check, stored in IdentifyRecord and passed to GenUtil.identityType.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/** 签名前的身份核验方式 */
public enum BJCAIdentityType {
	BJCAID2F, CustomizeIdentity
}
