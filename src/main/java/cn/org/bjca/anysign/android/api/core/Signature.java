/*
 * Describes one signature position. buildSignatureData serializes only its Expose fields, so Cid,
 * the bitmap and the track string stay out of the JSON.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

/** 一个签名位置：位标、签名人、笔迹数据、签名图和规则 */
public class Signature {
	public int Cid;
	@Expose
	public Signer Signer = new Signer();
	@Expose
	public Points Points = new Points();
	@Expose
	public SignRule SignRule = new SignRule();
	@Expose
	public ImageSize ImageSize = new ImageSize(0, 0);
	public Bitmap signature;
	public String pointStrackString;
	/** buildSignatureData 生成的签名数据（JSON） */
	public String signatureData;

	public void buildSignatureData() {
		// Run this after Points, SignRule and ImageSize are final. The JSON is a snapshot, and
		// later changes do not reach it.
		signatureData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}
}
