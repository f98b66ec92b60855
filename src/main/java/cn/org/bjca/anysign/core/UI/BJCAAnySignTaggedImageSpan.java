/*
 * Adds a public mutable int tag to an ImageSpan built from a bitmap; nothing here sets it.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/** 一个手写字的图片，tag 是它在输入中的字序 */
public class BJCAAnySignTaggedImageSpan extends ImageSpan {
	public int tag;

	public BJCAAnySignTaggedImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}
}
