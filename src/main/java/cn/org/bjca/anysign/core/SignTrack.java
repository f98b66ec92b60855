/*
 * Pairs a pen colour with a track string in two public mutable fields.
 */
package cn.org.bjca.anysign.core;

/** 一次签名的笔迹：颜色和轨迹文本（每行 x,y,压力,时间） */
public class SignTrack {
	public int penColor;
	public String pointStrackString;

	public SignTrack(int penColor, String pointStrackString) {
		this.penColor = penColor;
		this.pointStrackString = pointStrackString;
	}
}
