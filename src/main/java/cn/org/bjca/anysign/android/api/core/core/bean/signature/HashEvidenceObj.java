/*
 * One hash evidence entry with its index, bio type number, hash and format, all serialized through
 * Expose.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class HashEvidenceObj {
	@Expose
	public int index;
	@Expose
	public int BioType;
	@Expose
	public String Hash;
	@Expose
	public String Format;
}
