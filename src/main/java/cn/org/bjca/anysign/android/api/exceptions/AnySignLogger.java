/*
 * Writes warnings to the Android log under the fixed tag "AnySign".
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.util.Log;

public class AnySignLogger {
	public static void w_full(String msg) {
		Log.w("AnySign", msg);
	}
}
