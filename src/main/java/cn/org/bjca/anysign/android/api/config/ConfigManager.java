/*
 * Process-wide singleton that converts between pixels, dp and points. It uses the display metrics
 * of the application context, read lazily and cached until clearBuffer.
 */
package cn.org.bjca.anysign.android.api.config;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕尺寸与单位换算 */
public class ConfigManager {
	private static ConfigManager instance;
	private Context context;
	private DisplayMetrics metrics;

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager();
		}
		// Each call replaces the context, so the singleton keeps the application context rather
		// than the caller's own.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** 丢弃缓存的屏幕参数，下次使用时重新读取（如转屏后） */
	public void clearBuffer() {
		metrics = null;
	}

	private DisplayMetrics metrics() {
		if (metrics == null) {
			metrics = context.getResources().getDisplayMetrics();
		}
		return metrics;
	}

	public int pixelToDp(int px) {
		// Example: 300 px at density 2.0 gives 150 dp.
		return Math.round(px / metrics().density);
	}

	public int pixelToPt(int px) {
		// A point is 1/72 inch: 320 px at an xdpi of 320 gives round(72.0) = 72 pt.
		return Math.round(px * 72f / metrics().xdpi);
	}

	public float getDpToPixalRatio() {
		return metrics().density;
	}

	public int getScreenWidthPixals() {
		return metrics().widthPixels;
	}

	public int getScreenHeightPixals() {
		return metrics().heightPixels;
	}

	/** dp 换算为像素 */
	public int getFitPxSize(int dp) {
		return Math.round(dp * metrics().density);
	}
}
