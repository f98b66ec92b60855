/*
 * SignatureDoubleListener fills in the index, the type, code 0, the bitmap and the identity fields
 * from the matching records.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/** 签名结果：回调给签名结果监听的内容 */
public class SignResult {
	public int signIndex;
	public SignatureType signType;
	public int resultCode;
	public Bitmap signature;
	public String transId = "";
	public String bjcaIdentityResult = "";
	public String bjcaIdentityResultMsg = "";
	/** 拍照证据 */
	public byte[] eviPic;
	/** 录像证据 */
	public String eviVideo;
}
