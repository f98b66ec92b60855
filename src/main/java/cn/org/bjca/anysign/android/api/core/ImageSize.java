/*
 * Holds the width and height of a signature image, in the unit named by Unit (dp unless changed),
 * for Gson through its @Expose fields. convertToUnit derives both sizes from pixels through
 * ConfigManager, while setCommentImageWH stores the given values as they are.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

public class ImageSize {
	/** 点阵尺寸单位，默认为dp */
	@Expose
	public String Unit = "dp";
	/** 点阵宽度，根据单位确定 */
	@Expose
	public int Width;
	/** 点阵高度，根据单位确定 */
	@Expose
	public int Height;
	
	public ImageSize(int width, int height) {
		super();
		this.Width = width;
		this.Height = height;
	}
	
	/**
	 * Only "dp" and "pt" are converted; any other Unit leaves Width and Height unchanged.
	 */
	public void convertToUnit(ConfigManager configUtil, int width, int height) {
		if ("dp".equals(this.Unit)) {
			this.Width = configUtil.pixelToDp(width);
			this.Height = configUtil.pixelToDp(height);
		} else if ("pt".equals(this.Unit)) {
			this.Width = configUtil.pixelToPt(width);
			this.Height = configUtil.pixelToPt(height);
		} else {
			return;
		}
	}
	
	/**
	 * For "dp" or "pt" the values are stored without conversion and configUtil is not used.
	 */
	public void setCommentImageWH(ConfigManager configUtil, int wDp, int hDp) {
		if ("dp".equals(this.Unit)) {
			this.Width = wDp;
			this.Height = hDp;
		} else if ("pt".equals(this.Unit)) {
			this.Width = wDp;
			this.Height = hDp;
		} else {
			return;
		}
	}
}
