/*
 * Reads the screen height in pixels once at construction, so later rotation or resizing is not
 * reflected.
 */
package com.quavevia.fft.widget;

import android.content.Context;

/**
 * 屏幕尺寸 (像素), 创建时读取
 */
public class SystemUtils {
	private int mScreenHeight;

	public SystemUtils(Context context) {
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}
}
