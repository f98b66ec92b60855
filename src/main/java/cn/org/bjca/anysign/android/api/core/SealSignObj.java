/*
 * Extends the signature object with a seal index and a script, and keeps the signature bitmap as
 * PNG bytes for later use.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import java.io.ByteArrayOutputStream;

/** 印章签名对象：以 signIndex 为位标，签名图按行排列，每行最多 lineMax 个字 */
public class SealSignObj extends SignatureObj {
	public int signIndex;
	public Script Script;
	private byte[] imageBytes;

	/** 把签名图压成 PNG 备用 */
	public void prepareImage() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. signature must be set first, or
		// the call throws a NullPointerException.
		signature.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageBytes = out.toByteArray();
	}

	public byte[] getImageBytes() {
		// Null until prepareImage has run.
		return imageBytes;
	}

	public void addHashEvidence(SealSignObj obj, int index, String hash, DataType dataType, String hashType) {
		// Writes into obj's seal evidence list with the EVIDENCEHASH tag.
		obj.Points.CertOID.addEvidence(index, hash, dataType, hashType, SealCertOID.EVIDENCEHASH);
	}
}
