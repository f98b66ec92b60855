/*
 * Holds the signature data that Gson serializes through the Expose filter: signer, handwriting
 * evidence, seal evidence hashes, identity type and transaction id.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;

import com.google.gson.annotations.Expose;

/** 签名数据：签名人、笔迹与证据、印章证据哈希和身份核验信息 */
public class Points {
	/**
	 * Has no default value, unlike the two evidence objects.
	 */
	@Expose
	public Signer Signer;
	@Expose
	public BioFeature BioFeature = new BioFeature();
	@Expose
	public SealCertOID CertOID = new SealCertOID();
	@Expose
	public String IdentityType;
	@Expose
	public String TransId;
}
