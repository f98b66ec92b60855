/*
 * Wraps a ProgressDialog that shows a fixed message. The back key cannot cancel it, so the caller
 * must call dismiss once authentication ends.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.app.ProgressDialog;
import android.content.Context;

/** 鉴权等待框 */
public class AuthDialog {
    private final ProgressDialog dialog;

    public AuthDialog(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
