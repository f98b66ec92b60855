/*
 * Turns the characters written on the double board into one finished signature. It joins the
 * character bitmaps, builds the track and stores it as the pending track, and copies identity data
 * from the matching records. It then fills obj's points, sizes and JSON and the shared SignResult.
 * Finally it destroys the activity and then notifies the result listener. Cancel reports the same
 * position number without touching the result.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentifyRecord;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.core.SignTrack;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

/**
 * The double board of a signature: the characters are put together (lineMax a row), their track
 * becomes the pending track, and the signature goes to the result listener as from the single
 * board (index less 200).
 */
class SignatureDoubleListener implements BJCAAnySignDoubleViewListener {

	final SignatureActivity activity;

	public SignatureDoubleListener(SignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(ArrayList<ScaleBitmapAndPoints> list) {
		SignatureObj obj = SignatureActivity.getSignatureObj(activity);
		BJCAAnysignUtils utils = new BJCAAnysignUtils(activity);
		// Each character is cast to a whole-pixel box of single_width by single_height, so
		// fractions are dropped; e.g. 120.7 becomes 120.
		Bitmap bitmap = utils.finalBitmap(list, (int) obj.single_width, (int) obj.single_height, obj.lineMax, obj.penColor);
		// The points are read from the same utils instance that built the bitmap.
		SignTrack track = new SignTrack(obj.penColor, utils.changeCCryptoPoints(utils.getFinalPoints()));
		SignatureActivity.setPendingTrack(activity, track);
		// The activity's index carries an offset of 200; e.g. index 203 reports position 3.
		int index = SignatureActivity.getIndex(activity) - 200;
		SignResult result = SignatureActivity.getSignResult(activity);
		String identityType = "";
		// Every record with this position updates the result. When several match, the last one's
		// transaction id and result strings win. The identity type so far is passed through
		// GenUtil.identityType each time.
		for (IdentifyRecord record : SignatureActivity.getMemcache().getIdenfityObjs()) {
			if (record.index == index) {
				identityType = GenUtil.identityType(record.identityType, identityType);
				result.transId = record.transId;
				result.bjcaIdentityResult = record.identityResult;
				result.bjcaIdentityResultMsg = record.identityResultMsg;
			}
		}
		ConfigManager config = SignatureActivity.getConfigManager(activity);
		// The stroke count is the number of newline-separated lines in the track text; e.g. three
		// lines count 3. Trailing empty lines are not counted by split.
		obj.Points = GenUtil.setEncodedTrackInfo(activity, obj.Signer, obj.Points, track.penColor, track.pointStrackString, track.pointStrackString.split("\n").length, bitmap.getWidth(), bitmap.getHeight(), identityType, result.transId);
		obj.signature = bitmap;
		obj.SignRule.applyImageSize(config, bitmap.getWidth(), bitmap.getHeight());
		obj.ImageSize.convertToUnit(config, bitmap.getWidth(), bitmap.getHeight());
		// The bitmap is held on obj only around these steps and cleared afterwards. The result
		// carries the bitmap instead.
		obj.buildSignatureData();
		obj.signature = null;
		result.signIndex = index;
		result.signType = SignatureType.SIGN_TYPE_SIGN;
		result.resultCode = 0;
		result.signature = bitmap;
		// destroy runs before the listener is told, so the listener gets the result after the
		// activity is torn down.
		activity.destroy();
		if (SignatureActivity.getSignatureResultListener(activity) != null) {
			SignatureActivity.getSignatureResultListener(activity).onSignResult(result);
		}
	}

	@Override
	public void onCancel() {
		if (SignatureActivity.getSignatureResultListener(activity) != null) {
			// Cancel applies the same offset; e.g. index 205 reports position 5.
			SignatureActivity.getSignatureResultListener(activity).onCancel(SignatureActivity.getIndex(activity) - 200, SignatureType.SIGN_TYPE_SIGN);
		}
	}

	@Override
	public void onDelete() {
	}
}
