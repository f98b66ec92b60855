/*
 * Seal-signing callback: a SealSignResult on success, or the index and SignatureType of the
 * signature that was cancelled.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/** 印章签名结果回调 */
public interface OnSealSignResultListener {
	void onSignResult(SealSignResult signResult);

	void onCancel(int index, SignatureType signType);
}
