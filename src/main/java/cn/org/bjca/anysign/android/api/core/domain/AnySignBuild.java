/*
 * Groups build-wide constants; the ratio halves an image side, e.g. 400 pixels to 200.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class AnySignBuild {
	/** 低密度屏上留存签名图的缩放比例 */
	public static final float SIG_SCALE_RATIO = 0.5f;
}
