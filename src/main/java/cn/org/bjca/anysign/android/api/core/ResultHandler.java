/*
 * Handles recognition outcomes by what code. Code 1 accepts the written character: it checks the
 * length limit, takes the fixed bitmap from the draw view, and scales it both to the cell size and
 * to scaleX and scaleY. Both bitmaps are forwarded as what 1 to the input handler. Code 2 reports
 * no network and clears the drawing. Code 3 shows either the configured error text after resetting
 * input, when the result is "-1", or the result text itself, and clears the drawing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

class ResultHandler extends Handler {

	final HandwritingView view;

	public ResultHandler(HandwritingView view) {
		this.view = view;
	}

	@Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:

                // Clearing isDrawn makes the time-up listeners return early for these strokes, and
                // it happens before any of the early returns below.
                HandwritingView.getDrawView(view).isDrawn = false;
                Message cmsg;
                // Input is full when either the cursor or the text length, divided by 4, reaches
                // maxLength. Example: maxLength 4 with 16 positions gives 4 >= 4, and what 4 is
                // posted without adding a character.
                if (HandwritingView.getInputEditor(view).getSelectionStartWithoutLineBreak() / 4 >= HandwritingView.getMaxLength(view) || HandwritingView.getInputEditor(view).getEditableWithoutLineBreak()
                        .length()
                        / 4 >= HandwritingView.getMaxLength(view)) {
                    cmsg = HandwritingView.getInputHandler(view).obtainMessage();
                    cmsg.what = 4;
                    HandwritingView.getInputHandler(view).sendMessage(cmsg);
                    return;
                }

                Bitmap fixedBitmap;
                // If the bitmap can't be taken, the character is dropped with no message and input
                // goes on.
                try {
                    fixedBitmap = HandwritingView.getDrawView(view).getFixedBitmap();
                } catch (Throwable tr) {
                    HandwritingView.setRecognizing(view, false);
                    return;
                }

                // Corners are reset only after the bitmap has been captured.
                HandwritingView.getDrawView(view).resetCorners();
                // Element 0 is the cell-sized bitmap used for the editor span, and element 1 is
                // the scaleX/scaleY bitmap kept in the char list. The input handler reads them in
                // this order.
                Bitmap leftBitmap = HandwritingView.scaleBitmap(view, fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                        HandwritingView.getCellWidth(), HandwritingView.getCellHeight());
                Bitmap rightBitmap = HandwritingView.scaleBitmap(view, fixedBitmap.getWidth(), fixedBitmap.getHeight(), view.scaleX,
                        view.scaleY);
                ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                bitmaps.add(leftBitmap);
                bitmaps.add(rightBitmap);
                // When recognition is configured, an accepted character restarts the error count
                // at zero.
                if (HandwritingView.getConfig(view).isdistinguish) {
                    HandwritingView.setErrorCount(view, 0);
                }
                cmsg = HandwritingView.getInputHandler(view).obtainMessage();
                cmsg.what = 1;
                cmsg.obj = bitmaps;
                HandwritingView.getInputHandler(view).sendMessage(cmsg);
                break;

            case 2:

                HandwritingView.setRecognizing(view, false);
                // No-network case: recognizing is switched off before the toast, and the drawing
                // is cleared only when a draw view exists.
                Toast.makeText(HandwritingView.getContext(view).getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                if (HandwritingView.getDrawView(view) != null) {
                    HandwritingView.getDrawView(view).clearDrawing();
                }
                break;
            case 3:

                HandwritingView.setRecognizing(view, false);
                // A "-1" result resets the input, and the configured error text is shown only when
                // it is not empty.
                if (HandwritingView.getResultText(view).equals("-1")) {
                    HandwritingView.resetInput(view);
                    if (!HandwritingView.getConfig(view).distinguishErrorText.equals("")) {
                        Toast mToast = Toast.makeText(HandwritingView.getContext(view)
                                        .getApplicationContext(),
                                HandwritingView.getConfig(view).distinguishErrorText,
                                Toast.LENGTH_LONG);

                        mToast.show();

                    }
                } else {
                    // Any other result is shown as a short toast.
                    Toast mToast = Toast.makeText(HandwritingView.getContext(view)
                                    .getApplicationContext(),
                            HandwritingView.getResultText(view), Toast.LENGTH_SHORT);
                    mToast.show();
                }

                // The drawing is cleared in both branches, after the toast.
                if (HandwritingView.getDrawView(view) != null) {
                    HandwritingView.getDrawView(view).clearDrawing();
                }
                break;

        }

    }

}
