/*
 * Answers the settings button of the permission dialog: it dismisses the dialog and opens the
 * system details page of this app, where permissions can be granted by hand.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** 权限设置对话框的“设置”：打开本应用的设置页 */
class SettingsClickListener implements DialogInterface.OnClickListener {

	final SignatureActivity activity;

	public SettingsClickListener(SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The package URI built from the package name selects this app's page.
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null)));
	}
}
