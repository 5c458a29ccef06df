/*
 * Wraps one private SharedPreferences file in a process-wide instance. The instance is created by
 * init and handed out by get. Reads fall back to fixed defaults, and each write is committed
 * synchronously, with a failed commit reported as an IOException.
 */
package org.cj.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * 应用的SharedPreferences; 在Application中init一次
 */
public class SharePreferenceUtil {

	private static final String NAME = "fft_pref";

	/**
	 * Null until init runs, so get() before init returns null.
	 */
	private static SharePreferenceUtil instance;

	private SharedPreferences sp;

	private SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Uses the application context so that the instance does not hold on to an Activity.
		instance = new SharePreferenceUtil(context.getApplicationContext());
	}

	public static SharePreferenceUtil get() {
		return instance;
	}

	/**
	 * 没有时返回""
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public int getInt(String key) {
		// A missing key reads as 0, and getBoolean reads a missing key as false, so "unset" cannot
		// be told apart from a stored 0 or false.
		return sp.getInt(key, 0);
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void set(String key, String value) throws IOException {
		save(sp.edit().putString(key, value));
	}

	public void set(String key, int value) throws IOException {
		save(sp.edit().putInt(key, value));
	}

	public void set(String key, boolean value) throws IOException {
		save(sp.edit().putBoolean(key, value));
	}

	private void save(SharedPreferences.Editor editor) throws IOException {
		// commit blocks until the write finishes and returns false if it failed; that false is
		// turned into an exception here.
		if (!editor.commit()) {
			throw new IOException("SharedPreferences commit failed");
		}
	}
}
