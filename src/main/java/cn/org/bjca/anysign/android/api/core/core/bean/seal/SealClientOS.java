/*
 * Records the operating system as Android with the release string of the running device, read when
 * the object is built.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

/** 签名所在的客户端系统 */
public class SealClientOS {
	@Expose
	public String OSType = "Android";
	@Expose
	public String OSVersion = android.os.Build.VERSION.RELEASE;
}
