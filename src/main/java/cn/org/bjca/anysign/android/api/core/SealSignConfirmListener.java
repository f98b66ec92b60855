/*
 * Passes the single board's confirm and cancel on to SealConfirmListener. On confirm, the board's
 * drawing is cut out and wrapped in a one-element list, as if one character had been written on
 * the double board. The other callbacks do nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

/**
 * The single board of a seal signature: what is on the board is taken as one character and goes
 * the way of the double board (SealConfirmListener).
 */
class SealSignConfirmListener implements BJCAAnySignOnConfirmListener {

	final SignatureActivity activity;

	public SealSignConfirmListener(SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		// Without a single input board there is nothing to cut out, so confirm is ignored.
		if (SignatureActivity.getSingleInputApi(activity) == null) {
			return;
		}
		ArrayList<ScaleBitmapAndPoints> list = new ArrayList<ScaleBitmapAndPoints>();
		// cutOut is taken from the board's drawing view at the moment of confirm.
		list.add(SignatureActivity.getSingleInputApi(activity).getDoodleView().cutOut());
		new SealConfirmListener(activity).onConfirm(list);
	}

	@Override
	public void onCancel() {
		new SealConfirmListener(activity).onCancel();
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onCameraConfirm(byte[] pic) {
	}

	@Override
	public void onVideoConfirm(String content) {
	}
}
