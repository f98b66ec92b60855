/*
 * Holds handwriting data for serialization. Count is text, and RefWidth and RefHeight serialize as
 * 0 until they are set.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/** 笔迹：颜色、编码后的轨迹、笔画行数和采集设备 */
public class Script {
	@Expose
	public String Color;
	@Expose
	public String Data;
	@Expose
	public String Count;
	@Expose
	public Device Device;
	@Expose
	public int RefHeight;
	@Expose
	public int RefWidth;
}
