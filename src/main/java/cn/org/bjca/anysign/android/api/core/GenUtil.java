/*
 * Static helpers that turn a finished handwriting track into a Points structure. identityType maps
 * the identity type to a string. setEncodedTrackInfo fills in the signer, the encoded script with
 * device details and the identity fields.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.utils.CommonUtils;
import cn.org.bjca.anysign.android.api.core.utils.TrackEncoder;

class GenUtil {
	/** The track's identity type: "bjca-online" for BJCAID2F, "custom" for CustomizeIdentity, else otherwise. */
	static String identityType(BJCAIdentityType type, String otherwise) {
		if (type == BJCAIdentityType.BJCAID2F) {
			return "bjca-online";
		} else if (type == BJCAIdentityType.CustomizeIdentity) {
			return "custom";
		}
		return otherwise;
	}

	/**
	 * Puts the signer, the encoded track (colour without alpha, Base64 data, line count, the
	 * writing area as device size) and the identity check into points, created when null.
	 */
	static Points setEncodedTrackInfo(Activity activity, Signer signer, Points points, int color, String track, int count, int width, int height, String identityType, String transId) {
		if (points == null) {
			points = new Points();
		}
		Script script = new Script();
		// Masking drops the alpha byte: opaque black 0xFF000000 becomes "0" and 0xFFFF0000 becomes
		// "16711680".
		script.Color = Integer.toString(color & 0x00FFFFFF);
		script.Data = TrackEncoder.encode(track);
		script.Count = String.valueOf(count);
		script.Device = new Device();
		script.Device.Width = width;
		script.Device.Height = height;
		// The device fields describe the running phone; the driver, pressure and sample-rate
		// strings are fixed values.
		script.Device.DeviceID = CommonUtils.getUniqueId(activity);
		script.Device.DeviceName = "ANDROID_PHONE_" + android.os.Build.MODEL;
		script.Device.DriverVer = "Android_miniCoreV2.6.6";
		script.Device.PressMax = "1024";
		script.Device.SampleRate = "1024";
		// RefWidth and RefHeight repeat the device size, so the script's reference area equals the
		// writing area.
		script.RefWidth = width;
		script.RefHeight = height;
		// Fields of points that are not set here keep any earlier values.
		points.Signer = signer;
		points.BioFeature.Script = script;
		points.IdentityType = identityType;
		points.TransId = transId;
		return points;
	}
}
