/*
 * Holds the size the signature image takes when placed in a document, serialized through Expose.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

/** 签名规则：签名图放入文档时的尺寸 */
public class SignRule {
	@Expose
	public ImageSize ImageSize = new ImageSize(0, 0);

	public void applyImageSize(ConfigManager configUtil, int width, int height) {
		// Pixel width and height are converted to dp before they are stored.
		ImageSize.setCommentImageWH(configUtil, configUtil.pixelToDp(width), configUtil.pixelToDp(height));
	}
}
