/*
 * Builds a full-screen, non-cancelable dialog for copying a given text character by character, and
 * collects each written character as a bitmap in charList. The constructor lays out, top to
 * bottom, the status line, a hint naming the next character, the InputEditor row, a PreviewView,
 * the drawing board and a button bar. It picks the idle listener by whether recognition is on.
 * Listener and button classes reach this object only through the package static accessors. These
 * share its character list, error count, recognition answer and the recognizing and submitted
 * flags that lock input.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.utils.CommonUtils;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Handwritten confirmation text: the user copies text one character per cell on the board. When
 * the pen rests (IDLE_MILLIS) the character is committed, first checked by the recognition server
 * when config.isdistinguish and BJCAAnySignOCRObj.PHONE_DIS. OK confirms once every cell is
 * written: callback.onConfirm(), and getFinalBitmap() holds the characters, lineMax to a row.
 * Phones get image buttons (ButtonTouchListener), large screens text buttons and a backspace.
 * With the double board type the text is written on the double board instead (DoubleViewCallback).
 */
public class HandwritingView {
	/**
	 * Handed to the board along with the idle listener: 800 ms with no pen input triggers it.
	 */
	static final long IDLE_MILLIS = 800;
	/**
	 * Height of the button bar and half the preview height, in pixels because it goes straight
	 * into LayoutParams. getCellWidth and getCellHeight both return it.
	 */
	private static final int CELL = 64;
	private final Activity context;
	private final BJCAAnySignSignatureObj config;
	private final BJCAAnySignOnConfirmListener callback;
	private final String text;
	private final Dialog dialog;
	private final InputEditor inputEditor;
	/**
	 * Field initializers run before the constructor body, so when SignInputHandler is created here
	 * config, text and the views are still null.
	 */
	private final SignInputHandler inputHandler = new SignInputHandler(this);
	ResultHandler handler = new ResultHandler(this);
	/**
	 * recognizeEnabled is copied from config.isdistinguish once. Changing it later does not swap
	 * the idle listener already installed on the board.
	 */
	boolean confirmed;
	boolean recognizeEnabled;
	/**
	 * scaleX and scaleY hold the single-character size from config, cast to int, and size each
	 * cell of the final bitmap.
	 */
	int scaleX;
	int scaleY;
	private final BJCAAnySignCmd526TouchViewForApi drawView;
	private final PreviewView doubleView;
	private final TextView statusView;
	private final TextView hintView;
	/**
	 * One bitmap per character, in the order added. setSubmitted feeds them to finalBitmap and
	 * resetInput empties the list.
	 */
	private final ArrayList<Bitmap> charList = new ArrayList<Bitmap>();
	private final ButtonDrawables buttonDrawables = new ButtonDrawables();
	private int errorCount;
	/**
	 * Starts as "", so getResultText returns no null before the first setResultText.
	 */
	private String resultText = "";
	private Bitmap finalBitmap;
	/**
	 * recognizing and submitted together drive isLocked; only recognizing drives isBusy.
	 */
	private boolean recognizing;
	private boolean submitted;

	public HandwritingView(Activity context, BJCAAnySignSignatureObj config, String text, BJCAAnySignOnConfirmListener callback) {
		this.context = context;
		this.config = config;
		this.text = text;
		this.callback = callback;
		recognizeEnabled = config.isdistinguish;
		scaleX = (int) config.single_width;
		scaleY = (int) config.single_height;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		statusView = new TextView(context);
		// The status line shows the whole text to copy; resetInput writes the same string back.
		statusView.setText("请抄写：" + text);
		root.addView(statusView);
		hintView = new TextView(context);
		root.addView(hintView);
		// InputEditor is given showNext as a Runnable, so each time it runs it, the hint is
		// recomputed from the editor's length.
		inputEditor = new InputEditor(context, new Runnable() {
			@Override
			public void run() {
				showNext();
			}
		});
		root.addView(inputEditor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		doubleView = new PreviewView(context);
		// The preview is CELL * 2 = 128 px tall.
		root.addView(doubleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CELL * 2));
		drawView = new BJCAAnySignCmd526TouchViewForApi(context, config.penColor, config.penSize);
		drawView.setBackgroundColor(0xFFF0F0F0);
		// TimeUpRecognizeListener when recognition is on, otherwise TimeUpSubmitListener; the
		// choice is fixed for this dialog.
		drawView.setOnInputTimeUpListener(recognizeEnabled ? new TimeUpRecognizeListener(this) : new TimeUpSubmitListener(this), IDLE_MILLIS);
		// Height 0 with weight 1 gives the board all the height the other rows leave.
		root.addView(drawView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CELL));
		// The shared params give each of the three buttons an equal third of the bar width.
		LinearLayout.LayoutParams third = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		// Large screens get text buttons for OK and cancel, with one ConfirmCancelClickListener
		// that tells them apart, plus a backspace image button with its own touch listener.
		if (CommonUtils.isLargeScreen(context)) {
			Button ok = new Button(context);
			ok.setText("确定");
			Button cancel = new Button(context);
			cancel.setText("取消");
			ImageButton back = imageButton("退格", buttonDrawables.getDelete());
			ConfirmCancelClickListener click = new ConfirmCancelClickListener(this, ok, cancel);
			ok.setOnClickListener(click);
			cancel.setOnClickListener(click);
			back.setOnTouchListener(new BackspaceTouchListener(this, back));
			// Order from left to right: backspace, cancel, OK.
			buttons.addView(back, third);
			buttons.addView(cancel, third);
			buttons.addView(ok, third);
		} else {
			// Phones get three image buttons whose backgrounds are ButtonDrawables words. One
			// ButtonTouchListener receives all three plus root.
			ImageButton ok = imageButton("确定", buttonDrawables.getOK());
			ImageButton cancel = imageButton("取消", buttonDrawables.getCancel());
			ImageButton delete = imageButton("删除", buttonDrawables.getDelete());
			ButtonTouchListener touch = new ButtonTouchListener(this, ok, cancel, delete, root);
			// Added as delete, cancel, OK from left to right, the same order as on large screens.
			for (ImageButton b : new ImageButton[]{delete, cancel, ok}) {
				b.setOnTouchListener(touch);
				buttons.addView(b, third);
			}
			// root gets the same listener, so touches outside the buttons also reach it.
			root.setOnTouchListener(touch);
		}
		// Runs once here with an empty editor, so cell is 0 and the hint names the first
		// character.
		showNext();
		dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.setContentView(root);
		// For the double board type the dialog content is replaced by BJCADoubleSignatureView, so
		// the root built above is never shown. Its views still exist, and the accessors still
		// return them.
		if (config.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
			BJCADoubleSignatureView dv = new BJCADoubleSignatureView(context, 1, "请抄写：" + text);
			dv.setPenColor(config.penColor);
			dv.setPenSize(config.penSize);
			dv.setDoubleListener(new DoubleViewCallback(this));
			// Closing the double view only dismisses the dialog; nothing is called on callback
			// here.
			dv.setOnClose(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
			dialog.setContentView(dv);
		}
		// Not cancelable: back and outside touches do not close it, so only a button or dismiss()
		// ends it.
		dialog.setCancelable(false);
	}

	private ImageButton imageButton(String word, android.graphics.drawable.Drawable background) {
		ImageButton b = new ImageButton(context);
		// The word is painted only by the background drawable, so the content description is the
		// button's only text.
		b.setContentDescription(word);
		b.setBackground(background);
		return b;
	}

	/** The next character to write, under the text. */
	private void showNext() {
		// The editor length without line breaks is divided by 4 to get the cell index. A length of
		// 8 gives 2, so the hint names text.charAt(2).
		int cell = inputEditor.getEditableWithoutLineBreak().length() / 4;
		// Once every character has its cell the hint is cleared instead of indexing past the end
		// of the text.
		hintView.setText(cell < text.length() ? "请书写：" + text.charAt(cell) : "");
	}

	public void show() {
		dialog.show();
	}

	/** The written characters put together, set on confirm. */
	public Bitmap getFinalBitmap() {
		return finalBitmap;
	}

	/**
	 * Package static accessors for the listener and handler classes. They read and write the same
	 * objects the constructor set up, with no copying.
	 */
	static Context getContext(HandwritingView view) { return view.context; }

	static BJCAAnySignSignatureObj getConfig(HandwritingView view) { return view.config; }

	static BJCAAnySignOnConfirmListener getCallback(HandwritingView view) { return view.callback; }

	static InputEditor getInputEditor(HandwritingView view) { return view.inputEditor; }

	static SignInputHandler getInputHandler(HandwritingView view) { return view.inputHandler; }

	static BJCAAnySignCmd526TouchViewForApi getDrawView(HandwritingView view) { return view.drawView; }

	static PreviewView getDoubleView(HandwritingView view) { return view.doubleView; }

	static TextView getStatusView(HandwritingView view) { return view.statusView; }

	static TextView getHintView(HandwritingView view) { return view.hintView; }

	static String getText(HandwritingView view) { return view.text; }

	static ArrayList<Bitmap> getCharList(HandwritingView view) { return view.charList; }

	/**
	 * One cell per character, so the maximum is the text length.
	 */
	static int getMaxLength(HandwritingView view) { return view.text.length(); }

	static int getErrorCount(HandwritingView view) { return view.errorCount; }

	static void setErrorCount(HandwritingView view, int count) { view.errorCount = count; }

	static String getResultText(HandwritingView view) { return view.resultText; }

	/** Keeps the recognition answer; any answer but "0" counts as one failure. */
	static synchronized void setResultText(HandwritingView view, String result) {
		// static synchronized locks HandwritingView.class, so concurrent answers for any view
		// update resultText and errorCount one at a time. Answers "0", "1", "0", "2" leave
		// errorCount at 2. A null answer also counts as a failure, since "0".equals(null) is
		// false.
		view.resultText = result;
		if (!"0".equals(result)) view.errorCount++;
	}

	static void setFinalBitmap(HandwritingView view, Bitmap bitmap) { view.finalBitmap = bitmap; }

	static void setRecognizing(HandwritingView view, boolean recognizing) { view.recognizing = recognizing; }

	/** Submitting puts the characters together into the final bitmap. */
	static void setSubmitted(HandwritingView view, boolean submitted) {
		view.submitted = submitted;
		// Only true assembles the bitmap; setting false clears the flag and leaves finalBitmap as
		// it was.
		if (submitted) {
			ArrayList<ScaleBitmapAndPoints> list = new ArrayList<ScaleBitmapAndPoints>();
			// Each character goes in with an empty point list, so finalBitmap receives bitmaps
			// only.
			for (Bitmap b : view.charList) list.add(new ScaleBitmapAndPoints(b, new ArrayList<float[]>()));
			// A new BJCAAnysignUtils is made for each call. With 10 characters and a lineMax of 4
			// the result has three rows: 4, 4 and 2.
			view.finalBitmap = new BJCAAnysignUtils(view.context).finalBitmap(list, view.scaleX, view.scaleY, view.config.lineMax, view.config.penColor);
		}
	}

	/**
	 * isBusy reflects only recognition. isLocked stays true after submitting too, so input stays
	 * blocked once the bitmap is built.
	 */
	static boolean isBusy(HandwritingView view) { return view.recognizing; }

	static boolean isLocked(HandwritingView view) { return view.recognizing || view.submitted; }

	/**
	 * Dismisses whichever content the dialog shows, root or double view.
	 */
	static void dismiss(HandwritingView view) { view.dialog.dismiss(); }

	static ButtonDrawables getButtonDrawables(HandwritingView view) { return view.buttonDrawables; }

	/**
	 * Both sizes are CELL, so cells are square at 64 x 64.
	 */
	static int getCellWidth() { return CELL; }

	static int getCellHeight() { return CELL; }

	/** Numbers the character spans again in their order in the row. */
	static void reindexSpans(HandwritingView view) {
		// Declared final so the comparator below can read it.
		final Editable e = view.inputEditor.getEditableText();
		BJCAAnySignTaggedImageSpan[] spans = e.getSpans(0, e.length(), BJCAAnySignTaggedImageSpan.class);
		// Sorting by start offset makes tag i the i-th character in the row: spans starting at 5,
		// 0 and 2 get tags 2, 0 and 1.
		Arrays.sort(spans, new Comparator<BJCAAnySignTaggedImageSpan>() {
			@Override
			public int compare(BJCAAnySignTaggedImageSpan a, BJCAAnySignTaggedImageSpan b) {
				// Offsets are non-negative and within the text, so their difference cannot
				// overflow.
				return e.getSpanStart(a) - e.getSpanStart(b);
			}
		});
		for (int i = 0; i < spans.length; i++) spans[i].tag = i;
	}

	/** Empties the row, the characters, the board and the preview. */
	static void resetInput(HandwritingView view) {
		// errorCount, resultText and the recognizing and submitted flags are left as they are;
		// only the input is emptied.
		view.inputEditor.getEditableText().clear();
		view.charList.clear();
		view.drawView.clearDrawing();
		view.doubleView.reset();
		view.statusView.setText("请抄写：" + view.text);
		// After clearing, the editor length is 0, so the hint goes back to the first character.
		view.showNext();
	}

	/** The board's last fixed bitmap (w x h) fitted, centred, into a tw x th bitmap. */
	static Bitmap scaleBitmap(HandwritingView view, int w, int h, int tw, int th) {
		// w and h give the source size used for the ratio; the bitmap's own size is not read.
		Bitmap src = view.drawView.getFixedBitmap();
		// The smaller ratio keeps the aspect ratio: a 400 x 200 board into 64 x 64 gives s =
		// min(0.16, 0.32) = 0.16, an image of 64 x 32.
		float s = Math.min((float) tw / w, (float) th / h);
		// A new ARGB_8888 bitmap starts fully transparent, so the margins stay transparent.
		Bitmap out = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Translating first centres the scaled image: here by (0, 16), leaving 16 transparent rows
		// above and below it.
		canvas.translate((tw - w * s) / 2, (th - h * s) / 2);
		canvas.scale(s, s);
		// Bitmap filtering smooths the strokes as they are scaled down.
		canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
