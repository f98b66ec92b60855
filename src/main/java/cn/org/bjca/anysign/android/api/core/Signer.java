/*
 * Holds the signer's name, empty by default and serialized through Expose.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/** 签名人 */
public class Signer {
	@Expose
	public String UName = "";
}
