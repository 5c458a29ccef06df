package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.SchoolListItem;

import java.util.List;

/**
 * 园所搜索结果列表
 */
public class SchoolListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SchoolListItem> list;

	public SchoolListAdapter(Context context, List<SchoolListItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setList(List<SchoolListItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SchoolListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schoollist_item, null);
		}
		((TextView) convertView.findViewById(R.id.schoolitem_name)).setText(list.get(position).getName());
		return convertView;
	}
}
