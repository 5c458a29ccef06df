package com.quavevia.fft.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.CourseGroupItem;

import java.util.List;

/**
 * 课程分类菜单 (PopCourse) 的列表: 每行显示分类名称
 */
public class ClassGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<CourseGroupItem> list;

	public ClassGroupAdapter(Context context, List<CourseGroupItem> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_course_layout_item, parent, false);
		}
		TextView name = (TextView) convertView
				.findViewById(R.id.item_pop_course_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
