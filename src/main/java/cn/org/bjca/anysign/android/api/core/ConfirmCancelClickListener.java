/*
 * Handles clicks on the confirm and cancel buttons with the same rules as the touch-based OK and
 * cancel. Confirm needs at least maxLength characters, counted as editable length divided by 4,
 * and otherwise posts what 5 to the input handler. Cancel dismisses the view, then calls onCancel
 * when a callback is set.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.view.View;
import android.widget.Button;

class ConfirmCancelClickListener implements View.OnClickListener {

	final HandwritingView view;
	final Button confirmButton;
	final Button cancelButton;

	public ConfirmCancelClickListener(HandwritingView view,
			Button confirmButton, Button cancelButton) {
		this.view = view;
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
	}

	@Override
    public void onClick(View source) {
        Message msg;
        if (source.equals(confirmButton)) {
            // Example: maxLength 3 needs an editable length of at least 12; a length of 8 gives 2
            // and posts what 5.
            if (HandwritingView.getInputEditor(view).getEditableText().length()
                    / 4 >= HandwritingView.getMaxLength(view)) {
                // The flags are set and onConfirm runs before the view is dismissed.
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
            
        } else if (source.equals(cancelButton)) {
            // Dismissal comes before the cancel callback.
            HandwritingView.dismiss(view);
            if (HandwritingView.getCallback(view) != null) {
                HandwritingView.getCallback(view).onCancel();
            }
            
        }
    }

}
