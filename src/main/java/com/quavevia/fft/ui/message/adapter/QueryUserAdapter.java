/*
 * Lists users with a checkbox each for picking members, and keeps the picks as chat user names in
 * easymoidList. Each bind sets the checkbox from that list, and a click adds or removes the user's
 * name, so picks survive both view recycling and calls to setList.
 */
package com.quavevia.fft.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;

import java.util.ArrayList;
import java.util.List;

public class QueryUserAdapter extends BaseAdapter {
	List<User> list;
	LayoutInflater inflater;
	/**
	 * Keyed by user name, not position, so it stays valid when setList swaps in another result
	 * list.
	 */
	List<String> easymoidList = new ArrayList<String>();
	
	public QueryUserAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<User> list) {
		this.list = list;
	}
	
	public void addEasymoid(String easymoid){
		this.easymoidList.add(easymoid);
	}
	
	public List<String> getEasymoidList(){
		return easymoidList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_members_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ch = (CheckBox) convertView.findViewById(R.id.ch_user);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}else{
			 viewHolder = (ViewHolder) convertView.getTag();
		}

		// Restores the tick from the selection, since a recycled view still shows the previous
		// row's state.
		if(easymoidList.contains(list.get(position).getEmusername())){
			viewHolder.ch.setChecked(true);
		}else{
			viewHolder.ch.setChecked(false);
		}
		
		// This is a click listener rather than a checked-change listener, so the setChecked calls
		// above never alter the selection. By the time onClick runs, the box has already toggled,
		// and the contains checks keep each name in the list at most once.
		viewHolder.ch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CheckBox)v).setChecked(((CheckBox)v).isChecked());
				if(((CheckBox)v).isChecked()){
					if(!easymoidList.contains(list.get(position).getEmusername())){
						easymoidList.add(list.get(position).getEmusername());
					}
				}else{
					if(easymoidList.contains(list.get(position).getEmusername())){
						easymoidList.remove(list.get(position).getEmusername());
					}
				}
				
			}
		});
		ImageLoader.getInstance().displayImage(list.get(position).getImg(), viewHolder.img);
		viewHolder.tv.setText(list.get(position).getName());
		return convertView;
	}
	
	class ViewHolder {
		CheckBox ch;
		ImageView img;
		TextView tv;
	}

}
