/*
 * Builds its layout in code: the title, a square board, a count line and a row of four equal
 * buttons, all handled by one ButtonClick that picks its action by the label. The characters kept
 * so far are stored in chars as cut-outs together with their points, and keep moves the board's
 * current drawing into that list. After a cancel or a successful confirm, close finishes the
 * activity if one was set and then runs onClose.
 */
package cn.org.bjca.anysign.core.UI;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

/**
 * The double (landscape) board: characters are written one at a time on a large board; 下一字
 * keeps the character (cut out) and clears the board, 删除 drops the last kept one, 确定 keeps the
 * one on the board and hands all of them to the listener, 取消 cancels. Either ends the activity
 * given by setActivity, or runs the close action given by setOnClose.
 */
public class BJCADoubleSignatureView extends LinearLayout {
	private Activity activity;
	private final BJCAAnySignCmd526TouchViewForApi board;
	private final TextView countView;
	private final ArrayList<ScaleBitmapAndPoints> chars = new ArrayList<ScaleBitmapAndPoints>();
	private BJCAAnySignDoubleViewListener listener;
	private AnySignImgType imgType;
	private Runnable onClose;

	public BJCADoubleSignatureView(Activity activity, float scale, String title) {
		super(activity);
		setOrientation(VERTICAL);
		// As wide as the container it is added to, so the four buttons read whole; the board stays centered.
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView);
		board = new BJCAAnySignCmd526TouchViewForApi(activity, Color.BLACK, 8);
		board.setBackgroundColor(Color.WHITE);
		// side is 60% of the screen's shorter side times scale, with a non-positive scale taken as
		// 1: on a 1080 by 1920 screen at scale 1 it is 648 px.
		int side = (int) (Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels) * 0.6f * (scale > 0 ? scale : 1));
		addView(board, new LayoutParams(side, side));
		countView = new TextView(activity);
		addView(countView);
		LinearLayout buttons = new LinearLayout(activity);
		addView(buttons);
		for (String label : new String[]{"下一字", "删除", "取消", "确定"}) {
			Button b = new Button(activity);
			b.setText(label);
			b.setOnClickListener(new ButtonClick(label));
			// Width 0 with weight 1 shares the row equally among the four buttons.
			buttons.addView(b, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnClose(Runnable onClose) {
		this.onClose = onClose;
	}

	private void close() {
		// When both are set, both run: the activity is finished first.
		if (activity != null) activity.finish();
		if (onClose != null) onClose.run();
	}

	public void setAnySignImgType(AnySignImgType type) {
		imgType = type;
	}

	public void setPenColor(int color) {
		board.setPenColor(color);
	}

	public void setPenSize(int size) {
		board.setPenSize(size);
	}

	public LinearLayout getDoubleSignLinearLayout() {
		return this;
	}

	public void setDoubleListener(BJCAAnySignDoubleViewListener listener) {
		this.listener = listener;
	}

	private void keep() {
		// A blank board adds nothing, so 下一字 on an empty board only refreshes the count.
		if (!board.isEmpty()) {
			// The cut must come before clearDrawing, which erases the bitmap and the points that
			// cutOut reads.
			chars.add(board.cutOut());
			board.clearDrawing();
		}
		countView.setText("已写 " + chars.size() + " 字");
	}

	private class ButtonClick implements View.OnClickListener {
		final String label;

		ButtonClick(String label) {
			this.label = label;
		}

		@Override
		public void onClick(View v) {
			if ("下一字".equals(label)) {
				keep();
			} else if ("删除".equals(label)) {
				// 删除 first wipes the character in progress and drops the last kept one only when
				// the board is blank; onDelete fires even if nothing was removed.
				if (!board.isEmpty()) board.clearDrawing();
				else if (!chars.isEmpty()) chars.remove(chars.size() - 1);
				countView.setText("已写 " + chars.size() + " 字");
				if (listener != null) listener.onDelete();
			} else if ("取消".equals(label)) {
				if (listener != null) listener.onCancel();
				close();
			} else {
				// Keeping first means a character written without pressing 下一字 is still confirmed.
				keep();
				if (chars.isEmpty()) {
					Toast.makeText(getContext(), "请您签名", Toast.LENGTH_SHORT).show();
					// Returning here leaves the board open so the user can write.
					return;
				}
				// A new list is passed, so later changes to chars don't reach the listener; the
				// elements themselves are shared.
				if (listener != null) listener.onConfirm(new ArrayList<ScaleBitmapAndPoints>(chars));
				close();
			}
		}
	}
}
