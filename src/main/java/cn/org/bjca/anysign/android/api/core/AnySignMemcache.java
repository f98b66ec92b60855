/*
 * Process-wide singleton that holds, for signing, the result listener and two lists, one of
 * SignatureObj and one of IdentifyRecord entries. Callers get the live lists and change them in
 * place.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;

import java.util.ArrayList;

/** 签名的内存数据：签名对象、身份核验记录和结果监听 */
public class AnySignMemcache {
	private static AnySignMemcache instance;
	private OnSignatureResultListener onSignatureResultListener;
	/**
	 * The lists are final and never replaced, so a reference taken from a getter stays valid.
	 * Clearing a list through it clears it for every caller.
	 */
	private final ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();
	private final ArrayList<IdentifyRecord> idenfityObjs = new ArrayList<IdentifyRecord>();

	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static synchronized AnySignMemcache getInstance() {
		if (instance == null) {
			instance = new AnySignMemcache();
		}
		return instance;
	}

	public OnSignatureResultListener getOnSignatureResultListener() {
		return onSignatureResultListener;
	}

	public void setOnSignatureResultListener(OnSignatureResultListener listener) {
		this.onSignatureResultListener = listener;
	}

	public ArrayList<SignatureObj> getSignatureObjs() {
		return signatureObjs;
	}

	public ArrayList<IdentifyRecord> getIdenfityObjs() {
		return idenfityObjs;
	}
}
