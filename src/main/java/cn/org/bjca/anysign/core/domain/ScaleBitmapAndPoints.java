/*
 * The fields are final, but the constructor stores both references without copying, and the list
 * and its arrays stay mutable.
 */
package cn.org.bjca.anysign.core.domain;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** 一个手写字：裁切后的字图和它的轨迹点 {x, y, 压力, 时间}，x 为 -1 表示抬笔 */
public class ScaleBitmapAndPoints {
	public final Bitmap bitmap;
	public final ArrayList<float[]> points;

	public ScaleBitmapAndPoints(Bitmap bitmap, ArrayList<float[]> points) {
		this.bitmap = bitmap;
		this.points = points;
	}
}
