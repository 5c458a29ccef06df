package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;

import java.util.List;

/**
 * 本园老师列表(头像+名字)
 */
public class TeacherAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<User> list;

	public TeacherAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<User> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_teacher_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		holder.name.setText(user.getName());
		ImageLoader.getInstance().displayImage(user.getImg(), holder.icon);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
