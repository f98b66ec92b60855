/*
 * Touch events go through onTouchEvent into lineTo, which draws each segment on an offscreen
 * bitmap, grows the bounding box and appends a point; onDraw only copies that bitmap to the
 * screen. cutOut, getFixedBitmap and getSignatureBitmap crop by the box, getTrack and getStrings
 * serialise the point list, and clearDrawing resets everything. The bitmap exists only after the
 * first non-empty onSizeChanged, so strokes made before layout are recorded but not drawn.
 */
package cn.org.bjca.anysign.core.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

/**
 * The writing board: records the touch strokes as points {x, y, pressure, time} (a point with x
 * -1 ends a stroke) and draws them onto a bitmap the size of the view. Optionally reports pen
 * idleness to an OnInputTimeUpListener.
 */
public class BJCAAnySignCmd526TouchViewForApi extends View {
	/** 有未提交的笔迹 */
	public boolean isDrawn;
	/** 笔在板上 */
	public boolean isWriting;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap board;
	private Canvas boardCanvas;
	private final ArrayList<float[]> points = new ArrayList<float[]>();
	private final RectF corners = new RectF();
	/**
	 * True only while corners holds a real box; it is false until the first point after
	 * clearDrawing or resetCorners.
	 */
	private boolean inked;
	/**
	 * Cache of the last cut-out; getFixedBitmap falls back to it when no new ink has come since
	 * resetCorners.
	 */
	private Bitmap fixedBitmap;
	private float lastX, lastY;
	private boolean customSignature;
	private OnInputTimeUpListener timeUpListener;
	private long timeUpDelay;
	/**
	 * Posted when a stroke ends and removed on the next touch-down or clear, so it fires only
	 * after timeUpDelay without any writing.
	 */
	private final Runnable timeUp = new Runnable() {
		@Override
		public void run() {
			timeUpListener.onInputTimeUp();
		}
	};

	public BJCAAnySignCmd526TouchViewForApi(Context context, int penColor, int penSize) {
		super(context);
		paint.setColor(penColor);
		paint.setStrokeWidth(penSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Bitmap.createBitmap throws for a zero or negative size, so such layouts keep the current
		// bitmap.
		if (w <= 0 || h <= 0) return;
		// The old ink is copied over at the origin so a resize keeps the drawing; whatever lies
		// beyond the new size is cropped.
		Bitmap old = board;
		board = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		boardCanvas = new Canvas(board);
		if (old != null) boardCanvas.drawBitmap(old, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (board != null) canvas.drawBitmap(board, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(timeUp);
				isWriting = true;
				// Starting last at the down point makes the first lineTo draw a zero-length line,
				// which the round cap turns into a dot.
				lastX = e.getX();
				lastY = e.getY();
				lineTo(e.getX(), e.getY(), e.getPressure(), e.getEventTime());
				break;
			case MotionEvent.ACTION_MOVE:
				// A single MOVE can batch several samples; replaying them in order keeps fast
				// strokes smooth and records every point.
				for (int i = 0; i < e.getHistorySize(); i++) {
					lineTo(e.getHistoricalX(i), e.getHistoricalY(i), e.getHistoricalPressure(i), e.getHistoricalEventTime(i));
				}
				lineTo(e.getX(), e.getY(), e.getPressure(), e.getEventTime());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lineTo(e.getX(), e.getY(), e.getPressure(), e.getEventTime());
				// The stroke-end marker: x is -1 and the time is the up event's time.
				points.add(new float[]{-1, 0, 0, e.getEventTime()});
				isWriting = false;
				isDrawn = true;
				if (timeUpListener != null) postDelayed(timeUp, timeUpDelay);
				break;
		}
		// Returning true claims the gesture, so the MOVE and UP events keep arriving here.
		invalidate();
		return true;
	}

	private void lineTo(float x, float y, float pressure, long time) {
		if (boardCanvas != null) boardCanvas.drawLine(lastX, lastY, x, y, paint);
		// The first point after a clear or reset starts a new box; for example (10,20) then (50,5)
		// give left 10, top 5, right 50, bottom 20.
		if (!inked) corners.set(x, y, x, y);
		corners.union(x, y);
		inked = true;
		// Pressure 0..1 is scaled to 0..1024 and capped: 0.5 gives 512 and 1.2 gives 1024.
		points.add(new float[]{x, y, Math.min(1024, pressure * 1024), time});
		lastX = x;
		lastY = y;
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	public void setPenSize(int size) {
		paint.setStrokeWidth(size);
	}

	public void setOnInputTimeUpListener(OnInputTimeUpListener listener, long delayMillis) {
		timeUpListener = listener;
		timeUpDelay = delayMillis;
	}

	public void refreshView(Activity activity) {
		requestLayout();
		invalidate();
	}

	public void setIsCustomSignature(boolean customSignature) {
		this.customSignature = customSignature;
	}

	public boolean isEmpty() {
		// Counts stroke-end markers too, so it turns false with the first touch and true again
		// only after clearDrawing.
		return points.isEmpty();
	}

	public void clearDrawing() {
		removeCallbacks(timeUp);
		points.clear();
		inked = false;
		fixedBitmap = null;
		isDrawn = false;
		if (board != null) board.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	/** Forgets the strokes' bounding box; the fixed bitmap taken last stays until the board is cleared. */
	public void resetCorners() {
		inked = false;
	}

	/** The strokes cut out by their bounding box (plus the pen's width); throws when nothing is drawn. */
	public Bitmap getFixedBitmap() {
		// Cuts again whenever new ink exists, so strokes added after the last cut are included.
		if (inked) fixedBitmap = cutOut().bitmap;
		if (fixedBitmap == null) throw new IllegalStateException("nothing drawn");
		return fixedBitmap;
	}

	/** The cut-out bitmap with the points moved into its frame. */
	public ScaleBitmapAndPoints cutOut() {
		if (!inked || board == null) throw new IllegalStateException("nothing drawn");
		// The margin keeps the pen's edges inside the crop: with width 8, m is 10, a box left of
		// 15 gives l 5, and a box left of 3 clamps to 0.
		int m = (int) paint.getStrokeWidth() + 2;
		int l = Math.max(0, (int) corners.left - m), t = Math.max(0, (int) corners.top - m);
		int r = Math.min(board.getWidth(), (int) corners.right + m), b = Math.min(board.getHeight(), (int) corners.bottom + m);
		ArrayList<float[]> moved = new ArrayList<float[]>();
		for (float[] p : points) {
			// Markers keep their -1 and share the original array; other points are shifted into
			// the crop's frame.
			moved.add(p[0] < 0 ? p : new float[]{p[0] - l, p[1] - t, p[2], p[3]});
		}
		// The minimum of 1 keeps createBitmap from getting a zero size when the box is clamped
		// flat.
		return new ScaleBitmapAndPoints(Bitmap.createBitmap(board, l, t, Math.max(1, r - l), Math.max(1, b - t)), moved);
	}

	/** The cut-out bitmap scaled by scale. */
	public Bitmap getSignatureBitmap(float scale) {
		Bitmap fixed = getFixedBitmap();
		// For example, a 100 by 40 cut-out at scale 0.5 becomes 50 by 20; a tiny scale still
		// yields at least 1 by 1.
		return Bitmap.createScaledBitmap(fixed, Math.max(1, Math.round(fixed.getWidth() * scale)), Math.max(1, Math.round(fixed.getHeight() * scale)), true);
	}

	/** The track, one "x,y,pressure,time" line a point. */
	public String getTrack() {
		// Markers come out as lines that begin "-1,0,0".
		return new BJCAAnysignUtils(getContext()).changeCCryptoPoints(points);
	}

	/** The strokes for recognition: "x,y," a point, "-1,0," after each stroke. */
	public StringBuilder getStrings() {
		StringBuilder sb = new StringBuilder();
		for (float[] p : points) {
			// Only x and y are written, truncated to ints, so a marker becomes "-1,0,".
			sb.append((int) p[0]).append(',').append((int) p[1]).append(',');
		}
		return sb;
	}
}
