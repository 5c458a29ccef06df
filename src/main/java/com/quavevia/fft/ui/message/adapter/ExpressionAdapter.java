/*
 * Array adapter for the emoji grid. getView resolves each item name to a drawable in the app
 * package at display time through getIdentifier and reuses convertView rows. The item text itself
 * is what callers get back from getItem.
 */
package com.quavevia.fft.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quavevia.fft.R;

import java.util.List;

/**
 * 表情格子: 每项是表情图片的名字 (ee_N, 或删除键 delete_expression), 显示同名的 drawable。
 * getItem 返回列表里的同一个字符串。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// getIdentifier returns 0 when no drawable has that name.
		int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}
}
