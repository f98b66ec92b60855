/*
 * Routes touches on the OK, cancel and delete image buttons of a HandwritingView, and on the draw
 * area. Each button swaps between its pressed and normal background from the view's button
 * drawables on down and up. OK confirms only once the editor holds at least maxLength characters,
 * at four editor positions each; otherwise it posts what 5 to the input handler. Cancel dismisses
 * the view and notifies the callback. Delete removes the character before the cursor as the
 * backspace listener does, and also resets the double view. Touches on the draw area are simply
 * consumed.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;

class ButtonTouchListener implements View.OnTouchListener {

	final HandwritingView view;
	final ImageButton okButton;
	final ImageButton cancelButton;
	final ImageButton deleteButton;
	final View drawArea;

	public ButtonTouchListener(HandwritingView view, ImageButton okButton,
			ImageButton cancelButton, ImageButton deleteButton, View drawArea) {
		this.view = view;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		this.deleteButton = deleteButton;
		this.drawArea = drawArea;
	}

	@Override
    public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN keeps this listener receiving the rest of the gesture,
		// including the ACTION_UP that does the work.
		if (v.equals(okButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(HandwritingView.getButtonDrawables(view).getOKP());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackground(HandwritingView.getButtonDrawables(view).getOK());
                // An empty editor or a busy view ignores the release, after the normal background
                // has already been restored.
                if (HandwritingView.getInputEditor(view).length() != 0 && !HandwritingView.isBusy(view)) {
                    Message msg;
                    // Example: with maxLength 5, an editable length of 20 gives 20 / 4 = 5 and
                    // confirms. A length of 16 gives 4 and posts what 5, which the input handler
                    // shows as a toast.
                    if (HandwritingView.getInputEditor(view).getEditableText().length()
                            / 4 >= HandwritingView.getMaxLength(view)) {
                        // The submitted and confirmed flags are set before onConfirm runs, and the
                        // view is dismissed only after the callback.
                        HandwritingView.setSubmitted(view, true);
                        view.confirmed = true;
                        if (HandwritingView.getCallback(view) != null) {
                            HandwritingView.getCallback(view).onConfirm();
                        }
                        HandwritingView.dismiss(view);
                    } else {

                        msg = HandwritingView.getInputHandler(view).obtainMessage();
                        msg.what = 5;
                        HandwritingView.getInputHandler(view).sendMessage(msg);
                    }
                }
                return false;
            }
            return true;

        } else if (v.equals(cancelButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(HandwritingView.getButtonDrawables(view).getCancelP());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackground(HandwritingView.getButtonDrawables(view).getCancel());
                // Cancel dismisses first and only then calls onCancel, the reverse of the confirm
                // order.
                HandwritingView.dismiss(view);
                if (HandwritingView.getCallback(view) != null) {
                    HandwritingView.getCallback(view).onCancel();
                }
            }
            return true;

        } else if (v.equals(deleteButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackground(HandwritingView.getButtonDrawables(view).getDeleteP());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackground(HandwritingView.getButtonDrawables(view).getDelete());
                // Delete is ignored while the view is locked or a stroke is still being written,
                // so the editor and char list stay unchanged mid-stroke.
                if (HandwritingView.isLocked(view))
                    return true;
                if (HandwritingView.getDrawView(view).isWriting)
                    return true;
                // Same four-positions-per-character index as in the backspace listener: a
                // selection start of 8 gives index 2.
                int curPosition = HandwritingView.getInputEditor(view)
                        .getSelectionStartWithoutLineBreak()
                        / 4;

                if (curPosition > 0) {
                    if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(HandwritingView.getText(view)
                            .subSequence(0, curPosition).toString())))
                        return false;
                    // remove blank characters back to the last written one
                    for (; curPosition > 0; curPosition--) {
                        String text = HandwritingView.getText(view).subSequence(curPosition - 1,
                                curPosition).toString();

                        text = BJCAAnySignGenUtil.format(text);
                        if (TextUtils.isEmpty(text)) {
                            HandwritingView.getInputEditor(view).deleteNoChangeCallBack();
                            HandwritingView.getCharList(view).remove(curPosition - 1);
                            continue;
                        }
                        HandwritingView.getInputEditor(view).delete();
                        HandwritingView.getCharList(view).remove(curPosition - 1);
                        HandwritingView.getDrawView(view).clearDrawing();
                        HandwritingView.getDoubleView(view).reset();
                        break;
                    }
                } else {
                    // At the start of the text, the char list changes only if the editor reports a
                    // deletion, while the double view is reset in every case.
                    if (HandwritingView.getInputEditor(view).delete()) {
                        HandwritingView.getDrawView(view).clearDrawing();
                        HandwritingView.getCharList(view).remove(curPosition - 1);
                    }
                    HandwritingView.getDoubleView(view).reset();
                }
                // Returning false on release lets the button's own handling see the up event.
                return false;
            }
            return true;

        } else if (v.equals(drawArea)) {
            // Touches on the drawing area are consumed here.
            return true;
        }

        return false;
    }

}
