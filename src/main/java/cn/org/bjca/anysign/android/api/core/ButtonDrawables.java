/*
 * Supplies a new button background drawable on each call. Each one is a Word that fills its bounds
 * with a colour and draws a white caption centred on it. The plain and pressed variants share the
 * caption and differ only in colour.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Backgrounds of the OK, cancel and delete buttons, plain and pressed: a colour and a word. */
class ButtonDrawables {
	Drawable getOK() { return new Word("确定", 0xFF2E7D32); }
	Drawable getOKP() { return new Word("确定", 0xFF1B5E20); }
	Drawable getCancel() { return new Word("取消", Color.GRAY); }
	Drawable getCancelP() { return new Word("取消", Color.DKGRAY); }
	Drawable getDelete() { return new Word("删除", 0xFFEF6C00); }
	Drawable getDeleteP() { return new Word("删除", 0xFFB53D00); }

	static class Word extends Drawable {
		final String word;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final int color;

		Word(String word, int color) {
			this.word = word;
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas) {
			// The colour is set again on every draw because the same paint is switched to white
			// for the text.
			paint.setColor(color);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(Color.WHITE);
			// Text size is a third of the height: a 64 px tall button gets text about 21.3 px
			// high.
			paint.setTextSize(getBounds().height() / 3f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Adding a third of the text size to the centre Y lowers the baseline, so the glyphs
			// sit roughly centred vertically.
			canvas.drawText(word, getBounds().exactCenterX(), getBounds().exactCenterY() + paint.getTextSize() / 3, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			// Reporting OPAQUE holds because draw always fills the whole bounds with the colour.
			return PixelFormat.OPAQUE;
		}
	}
}
