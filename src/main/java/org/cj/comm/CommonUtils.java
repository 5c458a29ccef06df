/*
 * Re-formats date text by parsing it with one SimpleDateFormat pattern and printing it with
 * another, building both formatters fresh on every call.
 */
package org.cj.comm;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 日期格式转换, 如 ("2015-03-08", "yyyy-MM-dd", "yyyyMMdd") -> "20150308";
	 * 不能按 from 解析时原样返回
	 */
	public static String formateDate(String date, String from, String to) {
		try {
			// Parsing is lenient, so out-of-range fields such as month 13 roll over into the next
			// year instead of failing.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
