/*
 * Shared string constants; the SHA1 name tags every biometric evidence entry that SignatureObj
 * adds.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class Constants {
	public static final String SealSign_Point_version = "1.0";
	public static final String SealSign_Default_Point_HashAlg_SHA1 = "SHA1";
}
