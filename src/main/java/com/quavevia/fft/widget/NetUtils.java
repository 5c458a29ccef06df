/*
 * Answers questions about the device's current network through ConnectivityManager. Each public
 * check reads a fresh NetworkInfo through activeInfo, so results reflect the state at the moment
 * of the call. When there is no active network, they give false or -1.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiConnected(Context context) {
		// isWifi checks only the type of the active network, so this also requires it to be
		// connected.
		return isWifi(context) && isNetworkConnected(context);
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 连接类型, 没有连接时为-1
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = activeInfo(context);
		// The result is a ConnectivityManager TYPE_ constant, such as TYPE_WIFI, and only while
		// the network is connected.
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
