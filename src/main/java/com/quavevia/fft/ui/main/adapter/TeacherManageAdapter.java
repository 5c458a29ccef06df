package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.Classes;
import com.quavevia.fft.ui.message.impl.TeacherManageChangeImpl;

import java.util.List;

/**
 * 老师管理详情: 组0是该老师管理的班级(勾选), 组1是只加入的班级(未勾选);
 * 点勾选框即设置/取消该班的老师, 由 TeacherManageChangeImpl 发请求
 */
public class TeacherManageAdapter extends BaseExpandableListAdapter {

	private String[] mGroupStrings;
	private List<List<Classes>> data;
	private LayoutInflater inflater;
	private String userid;
	private TeacherManageChangeImpl change;

	public TeacherManageAdapter(Context context, int group_string_id, List<List<Classes>> data,
			String userid, TeacherManageChangeImpl change) {
		this.inflater = LayoutInflater.from(context);
		this.mGroupStrings = context.getResources().getStringArray(group_string_id);
		this.data = data;
		this.userid = userid;
		this.change = change;
	}

	public void setData(List<List<Classes>> data) {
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
	public List<Classes> getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Classes getChild(int groupPosition, int childPosition) {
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
			convertView = inflater.inflate(R.layout.teacher_manage_group_item_layout, null);
		}
		((TextView) convertView.findViewById(R.id.group_name)).setText(mGroupStrings[groupPosition]);
		((TextView) convertView.findViewById(R.id.group_count)).setText("(" + data.get(groupPosition).size() + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_manage_item, null);
		}
		final Classes c = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.class_name)).setText(c.getGroup_name());
		CheckBox ch = (CheckBox) convertView.findViewById(R.id.ch_manage);
		ch.setChecked(groupPosition == 0);
		// 用点击而不是选中变化, setChecked 不会触发请求
		ch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change.setOrcancelTeacher(userid, ((CheckBox) v).isChecked(), c.getEasymo_groupid());
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
