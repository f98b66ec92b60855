/*
 * Keeps one shared instance holding the server address and the PHONE_DIS flag. recognition posts
 * the strokes and the expected text as JSON and returns the result field of the reply, or a fixed
 * connection message on any failure.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;

import org.json.JSONObject;

/**
 * Handwriting recognition by the recognition server: PHONE_DIS is on once the server's address is
 * set. recognition sends the strokes and the expected character and returns the server's answer:
 * "0" a match, "-1" not a character, else a message to show.
 */
public class BJCAAnySignOCRObj {
	/**
	 * Created eagerly, so all callers share the same flag and address.
	 */
	private static final BJCAAnySignOCRObj singleton = new BJCAAnySignOCRObj();
	/** 是否启用手机端识别 */
	public boolean PHONE_DIS;
	private String serverUrl;

	public static BJCAAnySignOCRObj getSingleton() {
		return singleton;
	}

	/** The recognition server's address (null turns recognition off). */
	public void setServerUrl(String url) {
		serverUrl = url;
		// Any non-null address turns the flag on.
		PHONE_DIS = url != null;
	}

	public String recognition(StringBuilder strokes, String text) {
		try {
			// The strokes are sent as one string and the expected text beside them in a single
			// JSON body.
			String reply = BJCAAnySignHttpUtil.post(serverUrl, new JSONObject().put("strokes", strokes.toString()).put("text", text).toString());
			if (reply != null) {
				// A reply without a string "result" field throws JSONException, which is caught
				// below like a network error.
				return new JSONObject(reply).getString("result");
			}
		} catch (Exception e) {
			// falls through to the connection message
		}
		// Reached on a null reply or on any exception, so callers get this message instead of an
		// error.
		return "连接识别服务异常";
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, and a missing or disconnected active network counts as
		// unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
