package apms.util;

import android.util.Log;

import logging.Logger;

/**
 * Logger backed by android.util.Log.
 */
public class AndroidLogger implements Logger {
	
	private static final String TAG = "com.huawei.agc.apms";

	public int level = 4;

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		// Only 3 through 6 are accepted, matching android.util.Log DEBUG to ERROR. VERBOSE (2) and
		// ASSERT (7) are rejected.
		if (level < 3 || level > 6) {
			throw new IllegalArgumentException("Log level is not between DEBUG and ERROR");
		}
		this.level = level;
	}

	@Override
	public void debug(String msg) {
		// Prints only at exactly 3, the lowest level setLevel accepts.
		if (level == 3) { 
			Log.d(TAG, msg);
		}
	}

	@Override
	public void error(String msg) {
		// Holds for every level setLevel accepts, so errors print at all of them.
		if (level <= 6) {
			Log.e(TAG, msg);
		}
	}

	@Override
	public void info(String msg) {
		if (level <= 4) {
			Log.i(TAG, msg);
		}
	}

	@Override
	public void warn(String msg) {
		if (level <= 5) {
			Log.w(TAG, msg);
		}
	}

	@Override
	public void error(String msg, Throwable t) {
		if (level <= 6) {
			Log.e(TAG, msg, t);
		}
	}
}
