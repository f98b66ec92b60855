/*
 * Logs through the platform Log class under one fixed tag, filtering by a level that starts at
 * INFO; setLevel accepts only DEBUG through ERROR and throws otherwise.
 */
package apms.util;

import android.util.Log;

import logging.Logger;

/**
 * Logger backed by android.util.Log.
 */
public class AndroidLogger implements Logger {
	
	private static final String TAG = "com.huawei.agc.apms";

	public int level = Log.INFO;

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		if (level < Log.DEBUG || level > Log.ERROR) {
			throw new IllegalArgumentException("Log level is not between DEBUG and ERROR");
		}
		this.level = level;
	}

	@Override
	public void debug(String msg) {
		// Unlike the other methods this tests equality, so debug output appears only when the
		// level is exactly DEBUG.
		if (level == Log.DEBUG) { 
			Log.d(TAG, msg);
		}
	}

	@Override
	public void error(String msg) {
		if (level <= Log.ERROR) {
			Log.e(TAG, msg);
		}
	}

	@Override
	public void info(String msg) {
		if (level <= Log.INFO) {
			Log.i(TAG, msg);
		}
	}

	@Override
	public void warn(String msg) {
		if (level <= Log.WARN) {
			Log.w(TAG, msg);
		}
	}

	@Override
	public void error(String msg, Throwable t) {
		if (level <= Log.ERROR) {
			Log.e(TAG, msg, t);
		}
	}
}
