/*
 * Keeps two static slots, one for the spinner and one for the current dialog, so showing something
 * new dismisses the old one in the same slot. showMessage, showPin and showTip build a vertical
 * layout in code (title, message, then buttons) and show it as a non-cancelable dialog. The PIN
 * and tip dialogs answer by posting 2119 or 2115 to the handler rather than by returning. All
 * methods create or dismiss views, so they must be called on the UI thread.
 */
package cn.org.bjca.amiibo.h;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmetia.kydys.R;

import cn.org.bjca.amiibo.enums.TipDialogType;

/**
 * SignetActivity's dialogs, one at a time: the loading spinner, a message with two buttons
 * (ids signet_ok, signet_cancel), the PIN entry (signet_pin) and a tip to confirm.
 */
public class DialogHelper {
    /**
     * The one message, PIN or tip dialog on screen; show replaces it and dismissDialog clears it.
     */
    private static Dialog dialog;
    /**
     * Kept apart from dialog, so a spinner and a prompt can be on screen together.
     */
    private static Dialog loading;

    public static void showLoading(Activity activity) {
        // Dismisses any earlier spinner first, so repeated calls, one per Task.run, leave one
        // spinner rather than a stack.
        hideLoading();
        loading = new Dialog(activity);
        loading.setContentView(new ProgressBar(activity));
        // Not cancelable, so the back key cannot remove it while work runs.
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            // Clearing the field makes a second hideLoading do nothing.
            loading = null;
        }
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showMessage(Context context, String title, String msg, String detail, String okText,
                                   View.OnClickListener ok, String cancelText, View.OnClickListener cancel) {
        LinearLayout layout = layout(context, title, msg);
        // The detail line is added only when StringUtils.isEmpty reports that it has text.
        if (!StringUtils.isEmpty(detail)) {
            layout.addView(text(context, detail));
        }
        // Both buttons are always added; a null listener leaves that button doing nothing when
        // clicked.
        layout.addView(button(context, R.id.signet_ok, okText, ok));
        layout.addView(button(context, R.id.signet_cancel, cancelText, cancel));
        show(context, layout);
    }

    /**
     * The PIN, typed in a field, goes to the handler as message 2119; cancel is message 2115.
     */
    public static void showPin(Activity activity, final Handler handler, String msspId) {
        LinearLayout layout = layout(activity, "", msspId);
        final EditText pin = new EditText(activity);
        pin.setId(R.id.signet_pin);
        // Password input type masks the characters as they are typed.
        pin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(pin);
        layout.addView(button(activity, R.id.signet_ok, "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; then the typed text, possibly empty, goes to the
                // handler as the message's obj.
                dismissDialog();
                Notifier.notify(2119, pin.getText().toString(), handler);
            }
        }));
        layout.addView(button(activity, R.id.signet_cancel, "Cancel", cancelTo(handler)));
        show(activity, layout);
    }

    /**
     * For a certificate used without PIN: confirming sends message 2119 with an empty PIN.
     */
    public static void showTip(Activity activity, String memo, final Handler handler, TipDialogType type) {
        LinearLayout layout = layout(activity, "", memo);
        layout.addView(button(activity, R.id.signet_ok, "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // An empty string is sent rather than null, so obj is a String here as it is from
                // showPin.
                Notifier.notify(2119, "", handler);
            }
        }));
        layout.addView(button(activity, R.id.signet_cancel, "Cancel", cancelTo(handler)));
        show(activity, layout);
    }

    /**
     * Shared cancel action of the PIN and tip dialogs: close the dialog, then post 2115 with no
     * payload.
     */
    private static View.OnClickListener cancelTo(final Handler handler) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Notifier.notify(2115, null, handler);
            }
        };
    }

    private static LinearLayout layout(Context context, String title, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text(context, title));
        layout.addView(text(context, msg));
        return layout;
    }

    private static TextView text(Context context, String s) {
        TextView view = new TextView(context);
        view.setText(s);
        return view;
    }

    private static Button button(Context context, int id, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Dismisses the previous dialog first, so the field holds only one; with setCancelable(false),
     * the buttons are the only way to close it.
     */
    private static void show(Context context, View view) {
        dismissDialog();
        dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }
}
