/*
 * Small helpers that convert dp to pixels and format a Calendar with a date pattern in the default
 * locale.
 */
package com.quavevia.fft.widget;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 尺寸和日期的小工具
 */
public class Utility {

	/**
	 * dp 转 px (四舍五入)
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 10.5 dp at density 1.5 is 15.75, which gives 16.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按格式输出日历的时间, 例如 "yyyy-MM-dd"
	 */
	public static String clanderTodatetime(Calendar calendar, String style) {
		SimpleDateFormat format = new SimpleDateFormat(style);
		return format.format(calendar.getTime());
	}
}
