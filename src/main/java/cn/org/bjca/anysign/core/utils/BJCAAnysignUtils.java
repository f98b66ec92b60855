/*
 * finalBitmap draws each character into a grid cell and rebuilds finalPoints to match.
 * getFinalPoints therefore reflects only the latest finalBitmap call, and before any call it
 * returns an empty list. changeCCryptoPoints serialises any point list, and the constructor keeps
 * nothing.
 */
package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

/** Puts the characters written one by one together into the final signature and its track. */
public class BJCAAnysignUtils {
	private ArrayList<float[]> finalPoints = new ArrayList<float[]>();

	public BJCAAnysignUtils(Context context) {
	}

	/**
	 * Lays the characters out lineMax to a row, each fitted (centred, aspect kept) into a
	 * width x height cell and drawn in penColor; the points are moved the same way.
	 */
	public Bitmap finalBitmap(ArrayList<ScaleBitmapAndPoints> list, int width, int height, int lineMax, int penColor) {
		// Five characters with lineMax 4 give 4 columns and 2 rows; lineMax 0 puts all of them on
		// one row; an empty list gives a single blank cell.
		int cols = Math.max(1, Math.min(list.size(), lineMax > 0 ? lineMax : list.size()));
		int rows = Math.max(1, (list.size() + cols - 1) / cols);
		Bitmap out = Bitmap.createBitmap(cols * width, rows * height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// SRC_IN repaints every visible pixel in penColor and keeps its alpha, so the ink takes
		// the pen colour whatever colour was drawn.
		paint.setColorFilter(new PorterDuffColorFilter(penColor, PorterDuff.Mode.SRC_IN));
		finalPoints = new ArrayList<float[]>();
		for (int i = 0; i < list.size(); i++) {
			ScaleBitmapAndPoints c = list.get(i);
			// A 200 by 100 character in a 120 by 120 cell gets s 0.6 and is drawn 120 by 60, then
			// centred with dy (120 - 60) / 2 = 30.
			float s = Math.min((float) width / c.bitmap.getWidth(), (float) height / c.bitmap.getHeight());
			float dx = (i % cols) * width + (width - c.bitmap.getWidth() * s) / 2;
			float dy = (i / cols) * height + (height - c.bitmap.getHeight() * s) / 2;
			canvas.save();
			canvas.translate(dx, dy);
			canvas.scale(s, s);
			canvas.drawBitmap(c.bitmap, 0, 0, paint);
			canvas.restore();
			for (float[] p : c.points) {
				// The points get the same scale and offset as the image; markers pass through
				// unchanged.
				finalPoints.add(p[0] < 0 ? p : new float[]{p[0] * s + dx, p[1] * s + dy, p[2], p[3]});
			}
		}
		return out;
	}

	public ArrayList<float[]> getFinalPoints() {
		return finalPoints;
	}

	/** One "x,y,pressure,time" line a point (integers). */
	public String changeCCryptoPoints(ArrayList<float[]> points) {
		StringBuilder sb = new StringBuilder();
		for (float[] p : points) {
			// x, y and pressure are truncated to ints and time to a long, one newline-ended line
			// per point.
			sb.append((int) p[0]).append(',').append((int) p[1]).append(',').append((int) p[2]).append(',').append((long) p[3]).append('\n');
		}
		return sb.toString();
	}
}
