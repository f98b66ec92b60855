/*
 * Seal-signing counterpart of AnySignMemcache: a separate singleton with its own
 * OnSealSignResultListener and its own SealSignObj and IdentifyRecord lists. Records kept here
 * never appear in AnySignMemcache.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;

import java.util.ArrayList;

/** 印章签名的内存数据：印章签名对象、身份核验记录和结果监听 */
public class AnySignSealMemcache {
	private static AnySignSealMemcache instance;
	private OnSealSignResultListener onSignatureResultListener;
	/**
	 * Both lists are created once and handed out directly, so callers add, remove and clear them
	 * in place.
	 */
	private final ArrayList<SealSignObj> sealSignObjs = new ArrayList<SealSignObj>();
	private final ArrayList<IdentifyRecord> idenfityObjs = new ArrayList<IdentifyRecord>();

	public static synchronized AnySignSealMemcache getInstance() {
		if (instance == null) {
			instance = new AnySignSealMemcache();
		}
		return instance;
	}

	public OnSealSignResultListener getOnSignatureResultListener() {
		return onSignatureResultListener;
	}

	public void setOnSignatureResultListener(OnSealSignResultListener listener) {
		this.onSignatureResultListener = listener;
	}

	public ArrayList<SealSignObj> getSealSignObjs() {
		return sealSignObjs;
	}

	public ArrayList<IdentifyRecord> getIdenfityObjs() {
		return idenfityObjs;
	}
}
