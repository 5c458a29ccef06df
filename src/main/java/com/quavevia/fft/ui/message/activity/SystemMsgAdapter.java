/*
 * Adapts a list of system messages to rows showing title, time, description and a red unread dot.
 * The list comes from setListmsg and is kept by reference, so changes made by the caller show
 * after notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view's tag, so
 * each row is inflated once and rebound on reuse.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

class SystemMsgAdapter extends BaseAdapter{

	LayoutInflater inflater;
	Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setListmsg is called.
	 */
	List<SystemMsg> listmsg = new ArrayList<SystemMsg>();
	
	public void setListmsg(List<SystemMsg> listmsg) {
		this.listmsg = listmsg;
	}

	public SystemMsgAdapter(Context context) {
		mContext = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listmsg.size();
	}

	@Override
	public SystemMsg getItem(int position) {
		return listmsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when an earlier message is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; otherwise its saved
		// ViewHolder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_item, null);
			viewHolder = new ViewHolder();
			viewHolder.system_item_title = (TextView) convertView.findViewById(R.id.system_item_title);
			viewHolder.system_item_time = (TextView) convertView.findViewById(R.id.system_item_time);
			viewHolder.system_item_content = (TextView) convertView.findViewById(R.id.system_item_content);
			viewHolder.system_item_redball = (ImageView) convertView.findViewById(R.id.system_item_redball);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.system_item_title.setText(listmsg.get(position).getTitle());
		viewHolder.system_item_time.setText(listmsg.get(position).getTime());
		viewHolder.system_item_content.setText(listmsg.get(position).getDesc());
		// The dot is shown only for unread equal to 0; every other value hides it, and it is set
		// both ways because recycled rows keep their old visibility.
		if(listmsg.get(position).getUnread()==0){
			viewHolder.system_item_redball.setVisibility(View.VISIBLE);
		}else{
			viewHolder.system_item_redball.setVisibility(View.GONE);
		}

		return convertView;
	}
	class ViewHolder {
		TextView system_item_title;
		TextView system_item_time;
		TextView system_item_content;
		ImageView system_item_redball;
	}
		
}
