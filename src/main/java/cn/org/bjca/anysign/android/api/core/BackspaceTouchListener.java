/*
 * Handles touches on a backspace button of a HandwritingView. It consumes the press, and on
 * release removes the handwritten character before the cursor from both the editor and the view's
 * char list, then clears the drawing. Editor positions are divided by 4 because each character
 * fills four editor positions.
 */
package cn.org.bjca.anysign.android.api.core;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;

class BackspaceTouchListener implements View.OnTouchListener {

	final HandwritingView view;
	final ImageButton backButton;

	public BackspaceTouchListener(HandwritingView view, ImageButton backButton) {
		this.view = view;
		this.backButton = backButton;
	}

	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any other view fall through to the final return false.
        if (v.equals(backButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: a selection start of 12 gives character index 3, so the slot at index 2
                // is examined first.
                int curPosition = HandwritingView.getInputEditor(view)
                        .getSelectionStartWithoutLineBreak()
                        / 4;

                if (curPosition > 0) {
                    // If the text before the cursor formats to an empty string, there is no
                    // written character to remove and nothing is changed.
                    if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(HandwritingView.getText(view)
                            .subSequence(0, curPosition).toString())))
                        return false;
                    // remove blank characters back to the last written one
                    for (; curPosition >= 0; curPosition--) {
                        String text = HandwritingView.getText(view).subSequence(curPosition - 1,
                                curPosition).toString();

                        text = BJCAAnySignGenUtil.format(text);
                        if (TextUtils.isEmpty(text)) {
                            // A slot whose text format turns into an empty string is removed
                            // without firing the change callback, and the scan moves one slot
                            // left. The first non-empty slot is removed with the normal delete and
                            // ends the loop.
                            HandwritingView.getInputEditor(view).deleteNoChangeCallBack();
                            HandwritingView.getCharList(view).remove(curPosition - 1);
                            continue;
                        }
                        HandwritingView.getInputEditor(view).delete();
                        HandwritingView.getCharList(view).remove(curPosition - 1);
                        HandwritingView.getDrawView(view).clearDrawing();
                        break;
                    }
                } else {
                    // With the cursor at the start, the char list and drawing are touched only
                    // when the editor reports that a deletion happened.
                    if (HandwritingView.getInputEditor(view).delete()) {
                        HandwritingView.getDrawView(view).clearDrawing();
                        HandwritingView.getCharList(view).remove(curPosition - 1);
                    }
                }

            } else {
                // Actions other than down and up are consumed. Only ACTION_UP reaches the final
                // return false.
                return true;
            }

        }
        return false;
    }

}
