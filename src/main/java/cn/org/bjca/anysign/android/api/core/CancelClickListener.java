/*
 * Dialog button handler whose click only dismisses the dialog it was pressed in; it does nothing
 * to the SignatureActivity.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;

/** 权限设置对话框的“取消” */
class CancelClickListener implements DialogInterface.OnClickListener {

	final SignatureActivity activity;

	public CancelClickListener(SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
