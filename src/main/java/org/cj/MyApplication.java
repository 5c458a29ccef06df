/*
 * An Application subclass that stores itself in a static field during onCreate, so code without a
 * Context can reach it through get. get returns null before onCreate.
 */
package org.cj;

import android.app.Application;

import org.cj.logUtil.LogUtil;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public LogUtil getLogUtil() {
		return LogUtil.HLog();
	}
}
