/*
 * A TextView that lists the names of flower givers.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavevia.fft.bean.GiveFlower;

import java.util.List;

/**
 * 显示送花的人: 名字用“、”连接
 */
public class FlowerListView extends TextView {

	public FlowerListView(Context context) {
		super(context);
	}

	public FlowerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param start 从第几个人开始显示, 0 显示全部
	 */
	public void setVoteList(List<GiveFlower> list, int start) {
		StringBuilder names = new StringBuilder();
		// With names A, B, C and start 1 the text is "B、C". The separator goes only between names,
		// and a start at or past the size gives empty text.
		for (int i = start; i < list.size(); i++) {
			if (names.length() > 0) {
				names.append("、");
			}
			names.append(list.get(i).getUser_name());
		}
		setText(names.toString());
	}
}
