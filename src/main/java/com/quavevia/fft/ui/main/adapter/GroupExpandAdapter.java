package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavevia.fft.R;

import java.util.List;

/**
 * 分组的可展开列表: 第 i 组名为 mGroupStrings[i], 项目是 data.get(i); 组行显示组名和 "(个数)"。
 * 子类只画项目行
 */
public abstract class GroupExpandAdapter<T> extends BaseExpandableListAdapter {

	protected String[] mGroupStrings;
	protected List<List<T>> data;
	protected LayoutInflater inflater;
	private int groupLayout;

	public GroupExpandAdapter(Context context, int group_string_id, int groupLayout, List<List<T>> data) {
		this.inflater = LayoutInflater.from(context);
		this.mGroupStrings = context.getResources().getStringArray(group_string_id);
		this.groupLayout = groupLayout;
		this.data = data;
	}

	public void setData(List<List<T>> data) {
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).size();
	}

	@Override
	public List<T> getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public T getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(groupLayout, null);
		}
		((TextView) convertView.findViewById(R.id.group_name)).setText(mGroupStrings[groupPosition]);
		((TextView) convertView.findViewById(R.id.group_count)).setText("(" + data.get(groupPosition).size() + ")");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
