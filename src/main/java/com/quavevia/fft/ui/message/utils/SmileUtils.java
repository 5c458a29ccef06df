/*
 * Turns bracketed face codes such as [ee_7] inside text into inline images. A static block pairs
 * each code with its drawable in one ordered map. getSmiledText copies the text into a Spannable,
 * then addSmiles scans it for every code and lays an ImageSpan over each match that has no image
 * yet. containsKey lets callers check a single code against the same map.
 */
package com.quavevia.fft.ui.message.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.quavevia.fft.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情: 文字里的 [ee_1]..[ee_35] 显示成对应的表情图片 (drawable ee_1..ee_35)。
 * 表情输入框通过反射按名字 ee_N 读取这些 public static 字段, 混淆时不要混淆这个类。
 */
public class SmileUtils {
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";

	/**
	 * KEYS and RES are parallel arrays: KEYS[i] is shown with RES[i]. The map loop runs over
	 * KEYS.length, so a new face needs an entry at the same index in both arrays.
	 */
	private static final String[] KEYS = {
			ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14,
			ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26, ee_27,
			ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35 };

	private static final int[] RES = {
			R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5,
			R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
			R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
			R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20,
			R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
			R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
			R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35 };

	/**
	 * LinkedHashMap keeps insertion order, so codes are searched from ee_1 through ee_35. The
	 * closing bracket keeps short codes from matching inside longer ones: "[ee_1]" is not a
	 * substring of "[ee_10]".
	 */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

	static {
		for (int i = 0; i < KEYS.length; i++) {
			emoticons.put(KEYS[i], RES[i]);
		}
	}

	/**
	 * 把文字里的表情 key 换成图片; 已经是图片的位置不再处理。有替换时返回 true
	 */
	private static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		// Only spans are added, never characters, so indexes found in this one snapshot stay valid
		// for setSpan.
		String text = spannable.toString();
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			String key = entry.getKey();
			int start = text.indexOf(key);
			while (start != -1) {
				int end = start + key.length();
				// A range that already overlaps an ImageSpan is skipped, so running this again on
				// the same Spannable does not stack a second image.
				if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
					spannable.setSpan(new ImageSpan(context, entry.getValue()), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					hasChanges = true;
				}
				// The search resumes just past the match, so "[ee_2][ee_2]" is found at 0 and then
				// at 6.
				start = text.indexOf(key, end);
			}
		}
		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		// The changed/unchanged result is not used here; the Spannable is returned either way,
		// plain when it has no codes.
		addSmiles(context, spannable);
		return spannable;
	}

	/**
	 * Expects the bracketed form: "[ee_3]" gives true, "ee_3" gives false.
	 */
	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}
}
