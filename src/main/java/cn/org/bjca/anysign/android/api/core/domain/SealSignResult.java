/*
 * Result of a seal signature. It is like SignResult but carries no photo or video evidence, and
 * its identity strings default to empty.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/** 印章签名结果 */
public class SealSignResult {
	public int signIndex;
	public SignatureType signType;
	public int resultCode;
	public Bitmap signature;
	public String transId = "";
	public String bjcaIdentityResult = "";
	public String bjcaIdentityResultMsg = "";
}
