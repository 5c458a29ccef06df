package com.quavevia.fft.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.CourseWord;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.widget.Utility;

import java.util.List;

/**
 * 字理页面横向列表中的字: 一屏放4.5个, 间隔10dp, 宽高比4:3; 当前选中的字高亮
 */
public class ReadDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<CourseWord> list;
	private int pos = 0;// 选中的位置, 开始播放的是第一个

	public ReadDetailAdapter(Context context, List<CourseWord> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setList(List<CourseWord> list) {
		this.list = list;
	}

	public void setPos(int pos) {
		this.pos = pos;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.read_item,
					parent, false);
		}
		View layout = convertView.findViewById(R.id.readitem_layout);
		TextView text = (TextView) convertView.findViewById(R.id.readitem_text);
		int w = (int) ((Config.get().getSCREEN_WIDTH() - Utility.dip2px(mContext,
				10) * 5) / 4.5);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = w;
		lp.height = w * 3 / 4;
		layout.setLayoutParams(lp);
		layout.setBackgroundResource(position == pos ? R.drawable.read_item_on
				: R.drawable.read_item_off);
		text.setText(list.get(position).getName());
		return convertView;
	}
}
