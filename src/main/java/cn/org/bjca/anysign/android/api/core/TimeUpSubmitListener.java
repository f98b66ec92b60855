/*
 * Runs when the input pause timer expires, following the same flow as the recognizing variant but
 * without setting the recognizing flag. Full input posts what 4 and returns. When recognition is
 * configured, PHONE_DIS is set and the error limit allows, it posts what 6. Otherwise it captures
 * and scales the drawing and posts both bitmaps as what 1. A capture failure returns silently, and
 * a null cell-sized bitmap is logged instead of posted.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;

class TimeUpSubmitListener implements OnInputTimeUpListener {

	final HandwritingView view;

	public TimeUpSubmitListener(HandwritingView view) {
		this.view = view;
	}

	@Override
    public void onInputTimeUp() {
        if (!HandwritingView.getDrawView(view).isDrawn)
            return;
        // isDrawn is cleared before any return, so these strokes are not handled again on the next
        // expiry.
        HandwritingView.getDrawView(view).isDrawn = false;
        Message msg;
        if (HandwritingView.getInputEditor(view).getSelectionStartWithoutLineBreak()
                / 4 >= HandwritingView.getMaxLength(view)
                || HandwritingView.getInputEditor(view).getEditableWithoutLineBreak()
                        .length()
                        / 4 >= HandwritingView.getMaxLength(view)) {
            msg = HandwritingView.getInputHandler(view).obtainMessage();
            msg.what = 4;
            HandwritingView.getInputHandler(view).sendMessage(msg);
            return;
        }
        if (HandwritingView.getConfig(view).isdistinguish
                && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
            if (BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
                // Example: ocrErrorTime 3 recognizes while errorCount is 0 or 1; ocrErrorTime 0
                // always recognizes.
                if (HandwritingView.getConfig(view).ocrErrorTime == 0
                        || HandwritingView.getErrorCount(view) < HandwritingView.getConfig(view).ocrErrorTime - 1) {
                    msg = HandwritingView.getInputHandler(view).obtainMessage();
                    msg.what = 6;
                    HandwritingView.getInputHandler(view).sendMessage(msg);
                    return;
                }
            }
        }
        if (HandwritingView.getConfig(view).isdistinguish
                && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
            // Once errorCount reaches ocrErrorTime - 1, for example 2 with a limit of 3, the count
            // resets to 0 and this character is accepted as drawn.
            if (HandwritingView.getErrorCount(view) >= HandwritingView.getConfig(view).ocrErrorTime - 1) {
                HandwritingView.setErrorCount(view, 0);
            }

        }
        Bitmap fixedBitmap;
        try {
            fixedBitmap = HandwritingView.getDrawView(view).getFixedBitmap();
        } catch (Throwable tr) {
            // On capture failure, no message is sent and the strokes are dropped.
            return;
        }
        // Corners are reset only after a successful capture.
        HandwritingView.getDrawView(view).resetCorners();
        Bitmap leftBitmap = HandwritingView.scaleBitmap(view, fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                HandwritingView.getCellWidth(), HandwritingView.getCellHeight());
        Bitmap rightBitmap = HandwritingView.scaleBitmap(view, fixedBitmap.getWidth(), fixedBitmap.getHeight(), view.scaleX,
                view.scaleY);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(leftBitmap);
        bitmaps.add(rightBitmap);
        // Only the cell-sized bitmap is checked. When it is null, the pair is logged and nothing
        // is posted.
        if (leftBitmap == null) {

            Log.i("AnySign", "bitmap == null");
        } else {

            msg = HandwritingView.getInputHandler(view).obtainMessage();
            msg.what = 1;
            msg.obj = bitmaps;
            HandwritingView.getInputHandler(view).sendMessage(msg);

        }
    }
}
