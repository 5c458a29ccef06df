/*
 * Shared logger that writes every message under one fixed tag.
 */
package org.cj.logUtil;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "fft";

	private static LogUtil instance;

	/**
	 * The instance is created on the first call.
	 */
	public static LogUtil HLog() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void w(Object msg) {
		// A Throwable is logged with its stack trace instead of as plain text.
		if (msg instanceof Throwable) {
			Log.w(TAG, (Throwable) msg);
		} else {
			Log.w(TAG, String.valueOf(msg));
		}
	}
}
