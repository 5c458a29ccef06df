package com.quavevia.fft.hx;

import android.content.Context;

import com.quavevia.fft.widget.NetUtils;

public class CommonUtils {

	public static boolean isNetWorkConnected(Context context) {
		return NetUtils.isNetworkConnected(context);
	}
}
