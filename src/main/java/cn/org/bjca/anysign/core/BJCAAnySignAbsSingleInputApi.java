/*
 * Builds the single board as a vertical layout and passes its buttons on to a confirm listener.
 * The constructor makes the drawing view. showSignatureDialog must run before getMySingleView
 * returns a view, and it starts the camera request when the camera is on. permissionHandler
 * receives grants on the main thread, sets cameraGranted and shows the camera area. showDialog and
 * dissDialog show and hide that area on resume and pause. Confirm on a non-empty board may send a
 * JPEG frame first, then calls onConfirm and finishes the activity.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;

import java.io.ByteArrayOutputStream;

/**
 * The single signing board: a title, the writing board and the buttons 清除, 取消, 确定. With
 * openCamera it asks for the camera (202, photo) or camera, microphone and storage (201, video)
 * and shows the camera area once permissionHandler hears the grant; with the photo type 确定 then
 * hands the listener a picture first (onCameraConfirm).
 */
public class BJCAAnySignAbsSingleInputApi {
	/**
	 * Static, so one value is shared by every board.
	 */
	private static boolean hasCustomSignature;
	/**
	 * Not final: after setMyActivity, later layouts, permission requests and finish calls use the
	 * new activity.
	 */
	private Activity myActivity;
	private final BJCAAnySignSignatureObj obj;
	/**
	 * Created once and reused in every layout that showSignatureDialog builds.
	 */
	private final BJCAAnySignCmd526TouchViewForApi doodleView;
	private LinearLayout mySingleView;
	/**
	 * Null until showSignatureDialog runs; showDialog and dissDialog check for that.
	 */
	private TextView cameraView;
	/**
	 * Set only by the handler's grant messages and never reset, so once it is true, every
	 * showDialog shows the camera area.
	 */
	private boolean cameraGranted;
	/**
	 * Marks that the second request has been made. After that, requests happen only if the system
	 * already holds every permission.
	 */
	private boolean askedAgain;
	private BJCAAnySignOnConfirmListener onConfirmListener;
	/** what 1: camera, microphone and storage granted; what 2: camera granted */
	public Handler permissionHandler = new PermissionHandler();

	public BJCAAnySignAbsSingleInputApi(Activity activity, BJCAAnySignSignatureObj obj) {
		this.myActivity = activity;
		this.obj = obj;
		// Pen color and size are copied as ints at construction, so later changes to obj do not
		// reach the drawing view.
		doodleView = new BJCAAnySignCmd526TouchViewForApi(activity, obj.penColor, obj.penSize);
		doodleView.setBackgroundColor(Color.WHITE);
	}

	public static void setHasCustomSignature(boolean has) {
		hasCustomSignature = has;
	}

	public void setMyActivity(Activity activity) {
		myActivity = activity;
	}

	public BJCAAnySignCmd526TouchViewForApi getDoodleView() {
		return doodleView;
	}

	public View getMySingleView() {
		return mySingleView;
	}

	public void setOnConfirmListener(BJCAAnySignOnConfirmListener listener) {
		onConfirmListener = listener;
	}

	public void showSignatureDialog() {
		// Each call builds a new layout. getMySingleView returns null before the first call and
		// the latest layout after it.
		mySingleView = new LinearLayout(myActivity);
		mySingleView.setOrientation(LinearLayout.VERTICAL);
		mySingleView.setBackgroundColor(Color.LTGRAY);
		SpannableString title = new SpannableString(obj.title);
		// Red applies only to a non-empty range that ends within the title. With a 6-character
		// title, from 2 and to 4 colors characters 2 and 3, while to 7 skips the coloring.
		if (obj.titleSpanToOffset > obj.titleSpanFromOffset && obj.titleSpanToOffset <= title.length()) {
			title.setSpan(new ForegroundColorSpan(Color.RED), obj.titleSpanFromOffset, obj.titleSpanToOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		TextView titleView = new TextView(myActivity);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		mySingleView.addView(titleView);
		cameraView = new TextView(myActivity);
		cameraView.setText("相机");
		cameraView.setGravity(Gravity.CENTER);
		cameraView.setBackgroundColor(Color.DKGRAY);
		cameraView.setTextColor(Color.WHITE);
		cameraView.setVisibility(View.GONE);
		// The camera area is 200 pixels high but hidden until a grant arrives.
		mySingleView.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		// A view can have only one parent, so the drawing view is detached from an earlier layout
		// first. Without this, addView throws IllegalStateException.
		if (doodleView.getParent() != null) ((ViewGroup) doodleView.getParent()).removeView(doodleView);
		// Height 0 with weight 1 gives the drawing view all the space left after the title, camera
		// area and buttons.
		mySingleView.addView(doodleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(myActivity);
		mySingleView.addView(buttons);
		// Each label is also the key ButtonClick uses to choose its action. Changing the text of a
		// label therefore changes which action its button runs.
		for (String label : new String[]{"清除", "取消", "确定"}) {
			Button b = new Button(myActivity);
			b.setText(label);
			b.setOnClickListener(new ButtonClick(label));
			// Equal weights give each of the three buttons a third of the width.
			buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		if (obj.openCamera) {
			askCameraPermission();
		}
	}

	/** The photo type asks for the camera (202), the video type also for the microphone and storage (201). */
	private void askCameraPermission() {
		// Activity.requestPermissions exists from API 23; the answer arrives in the activity's
		// permission callback.
		myActivity.requestPermissions(cameraPermissions(), obj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO ? 202 : 201);
	}

	private String[] cameraPermissions() {
		if (obj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
			return new String[]{Manifest.permission.CAMERA};
		}
		// Video needs all three permissions, and any one missing keeps systemGranted false.
		return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}

	/** Whether the system holds every permission the camera area asks for (granted on the settings page). */
	private boolean systemGranted() {
		for (String permission : cameraPermissions()) {
			if (myActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	/** Hides the camera area (the activity is paused). */
	public void dissDialog() {
		if (cameraView != null) cameraView.setVisibility(View.GONE);
	}

	/**
	 * Shows the camera area again once the permission was granted. Until then it asks again: the
	 * activity drops the first answer it gets (Android cancels a request made while the board's
	 * first one is open), and acts on the next. After that it asks only when the system already
	 * holds the permissions (granted on the settings page), so a denial does not ask on each resume.
	 */
	public void showDialog() {
		// Before showSignatureDialog there is no camera area, so nothing happens.
		if (cameraView == null) return;
		if (cameraGranted) {
			cameraView.setVisibility(View.VISIBLE);
		} else if (!askedAgain || systemGranted()) {
			askedAgain = true;
			askCameraPermission();
		}
	}

	public SignTrack getSignTrack() {
		// Builds a new track on each call from the view's current strokes and the pen color.
		return new SignTrack(obj.penColor, doodleView.getTrack());
	}

	public Bitmap scaleSignature(float scale) {
		// The scale is passed straight to the drawing view, which makes the bitmap.
		return doodleView.getSignatureBitmap(scale);
	}

	/** The camera, a device not had here, stands in as the camera area drawn as it shows, in JPEG. */
	private byte[] takePicture() {
		// Width and height are raised to at least 1, because createBitmap rejects zero sizes. A
		// hidden or not yet measured area reports 0.
		Bitmap frame = Bitmap.createBitmap(Math.max(1, cameraView.getWidth()), Math.max(1, cameraView.getHeight()), Bitmap.Config.ARGB_8888);
		cameraView.draw(new Canvas(frame));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The frame is compressed as JPEG at quality 80, and the bytes go to onCameraConfirm.
		frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	private class PermissionHandler extends Handler {
		PermissionHandler() {
			// Bound to the main looper, so showDialog touches views on the UI thread whatever
			// thread posts the grant.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Both grant messages are handled the same way, and any other what value is ignored.
			if (msg.what == 1 || msg.what == 2) {
				cameraGranted = true;
				showDialog();
			}
		}
	}

	private class ButtonClick implements View.OnClickListener {
		final String label;

		ButtonClick(String label) {
			this.label = label;
		}

		@Override
		public void onClick(View v) {
			if ("清除".equals(label)) {
				// Clearing only wipes the drawing; the board stays open.
				doodleView.clearDrawing();
			} else if ("取消".equals(label)) {
				// The listener is told if there is one, and the activity finishes even without
				// one.
				if (onConfirmListener != null) onConfirmListener.onCancel();
				myActivity.finish();
			} else if (doodleView.isEmpty()) {
				// An empty board shows a prompt and stays open.
				Toast.makeText(myActivity, "请您签名", Toast.LENGTH_SHORT).show();
			} else {
				if (onConfirmListener != null) {
					// The picture is sent before onConfirm, so the listener has it first. The
					// video type, or a missing grant, sends no picture.
					if (cameraGranted && obj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
						onConfirmListener.onCameraConfirm(takePicture());
					}
					onConfirmListener.onConfirm();
				}
				// The activity finishes after confirm even without a listener.
				myActivity.finish();
			}
		}
	}
}
