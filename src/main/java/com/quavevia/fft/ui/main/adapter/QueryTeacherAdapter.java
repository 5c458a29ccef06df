package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加老师的搜索结果: 组0已是老师(勾选), 组1其他用户, 选中的按 userid 记在 useridList;
 * 手机号里与搜索文字相同的部分高亮
 */
public class QueryTeacherAdapter extends GroupExpandAdapter<User> {

	private String searchText = "";
	private List<String> useridList = new ArrayList<String>();

	public QueryTeacherAdapter(Context context, int group_string_id) {
		super(context, group_string_id, R.layout.teacher_manage_group_item_layout, new ArrayList<List<User>>());
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/** 选中/取消选中: 已有则去掉, 没有则加入 */
	public void addUserid(String userid) {
		if (useridList.contains(userid)) {
			useridList.remove(userid);
		} else {
			useridList.add(userid);
		}
	}

	public List<String> getUseridList() {
		return useridList;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_teacher_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.ch = (CheckBox) convertView.findViewById(R.id.ch_teacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getChild(groupPosition, childPosition);
		holder.name.setText(user.getName());
		holder.phone.setText(highlight(user.getTel()));
		ImageLoader.getInstance().displayImage(user.getImg(), holder.icon);
		// 勾选状态每次重设(convertView 会复用)
		holder.ch.setChecked(groupPosition == 0 || useridList.contains(user.getUserid()));
		return convertView;
	}

	private CharSequence highlight(String text) {
		int start = searchText.length() == 0 ? -1 : text.indexOf(searchText);
		if (start < 0) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#fbbe00")), start,
				start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView phone;
		CheckBox ch;
	}
}
