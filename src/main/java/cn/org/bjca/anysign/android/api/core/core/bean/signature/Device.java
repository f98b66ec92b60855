/*
 * Describes the capture device, with every field Expose-serialized. The size fields are ints,
 * while the pressure maximum and sample rate are kept as strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/** 采集笔迹的设备 */
public class Device {
	@Expose
	public int Width;
	@Expose
	public int Height;
	@Expose
	public String DeviceID;
	@Expose
	public String DeviceName;
	@Expose
	public String DriverVer;
	@Expose
	public String PressMax;
	@Expose
	public String SampleRate;
}
