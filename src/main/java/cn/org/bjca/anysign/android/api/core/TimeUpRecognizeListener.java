/*
 * Runs when the input pause timer expires, and acts only if strokes were drawn. Full input posts
 * what 4. When recognition is configured and PHONE_DIS is set, and the error count is below
 * ocrErrorTime - 1 or there is no limit, it posts what 6 to start recognition. Otherwise the
 * drawing is accepted as written: the bitmap is captured, scaled and posted as a pair with what 1.
 * Recognizing is set on entry and is cleared here only when capture fails.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;

class TimeUpRecognizeListener implements OnInputTimeUpListener {
	final HandwritingView view;

	public TimeUpRecognizeListener(HandwritingView view) {
		this.view = view;
	}

	@Override
    public void onInputTimeUp() {
        // isDrawn is cleared at once, so a later expiry does nothing until new strokes are drawn.
        if (!HandwritingView.getDrawView(view).isDrawn)
            return;
        HandwritingView.setRecognizing(view, true);
        HandwritingView.getDrawView(view).isDrawn = false;
        Message msg;
        if (HandwritingView.getInputEditor(view).getSelectionStartWithoutLineBreak()
                / 4 >= HandwritingView.getMaxLength(view)
                || HandwritingView.getInputEditor(view).getEditableWithoutLineBreak()
                        .length()
                        / 4 >= HandwritingView.getMaxLength(view)) {
            msg = HandwritingView.getInputHandler(view).obtainMessage();
            msg.what = 4;
        } else {
            if (HandwritingView.getConfig(view).isdistinguish
                    && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
                // ocrErrorTime 0 means no limit, so recognition always runs. Example: with
                // ocrErrorTime 3, recognition runs while errorCount is 0 or 1; at 2 the character
                // is accepted unrecognized.
                if (HandwritingView.getConfig(view).ocrErrorTime == 0
                        || HandwritingView.getErrorCount(view) < HandwritingView.getConfig(view).ocrErrorTime - 1) {
                    msg = HandwritingView.getInputHandler(view).obtainMessage();
                    msg.what = 6;
                    HandwritingView.getInputHandler(view).sendMessage(msg);
                    return;
                }
            }
            if (HandwritingView.getConfig(view).isdistinguish
                    && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
                // Reaching the limit restarts the count at zero, so the following characters are
                // recognized again.
                if (HandwritingView.getErrorCount(view) >= HandwritingView.getConfig(view).ocrErrorTime - 1) {
                    HandwritingView.setErrorCount(view, 0);
                }

            }
            Bitmap fixedBitmap;
            try {
                // If capture fails, recognizing is switched off and the strokes are dropped
                // without a message.
                fixedBitmap = HandwritingView.getDrawView(view).getFixedBitmap();
            } catch (Throwable tr) {
                HandwritingView.setRecognizing(view, false);
                return;
            }
            HandwritingView.getDrawView(view).resetCorners();
            // Element 0 is cell-sized and element 1 is scaled to scaleX and scaleY, the order the
            // input handler expects.
            Bitmap leftBitmap = HandwritingView.scaleBitmap(view, fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                    HandwritingView.getCellWidth(), HandwritingView.getCellHeight());
            Bitmap rightBitmap = HandwritingView.scaleBitmap(view, fixedBitmap.getWidth(), fixedBitmap.getHeight(), view.scaleX,
                    view.scaleY);
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            bitmaps.add(leftBitmap);
            bitmaps.add(rightBitmap);
            msg = HandwritingView.getInputHandler(view).obtainMessage();
            msg.what = 1;
            msg.obj = bitmaps;
        }
        // One send covers both the what 4 and the what 1 message.
        HandwritingView.getInputHandler(view).sendMessage(msg);

    }

}
