package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
public class TeacherManageAdapter extends GroupExpandAdapter<Classes> {

	private String userid;
	private TeacherManageChangeImpl change;

	public TeacherManageAdapter(Context context, int group_string_id, List<List<Classes>> data,
			String userid, TeacherManageChangeImpl change) {
		super(context, group_string_id, R.layout.teacher_manage_group_item_layout, data);
		this.userid = userid;
		this.change = change;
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
}
