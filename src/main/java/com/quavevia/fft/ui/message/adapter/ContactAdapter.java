/*
 * Lists chat conversations, one row per EMConversation. Each row shows the other party's avatar
 * and name from the local user database, the last message with emoticons rendered as spans, and
 * the unread count. A parallel boolean array, sized when setList runs, records which rows are
 * ticked in delete mode. setIsDelete shows the checkboxes, setIsSelectAll fills the array, and
 * getCheckedArray hands it back so the caller can match ticked positions to the list. setList must
 * run before any other call, since both the count and the array come from it.
 */
package com.quavevia.fft.ui.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.hx.CommonUtils;
import com.quavevia.fft.ui.message.db.DBManager;
import com.quavevia.fft.ui.message.utils.SmileUtils;

import java.util.List;

/**
 * 联系人适配器
 */
public class ContactAdapter  extends BaseAdapter {
	
	LayoutInflater inflater ;
	List<EMConversation> list;
	/**
	 * One flag per conversation, indexed by list position. It lives outside the row views because
	 * recycled rows would otherwise carry another row's tick.
	 */
	boolean[] checkArray;
	Context context;
	ViewHolder holder;
	boolean isDelete;

	public ContactAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void setList(List<EMConversation> list) {
		this.list = list;
		// A new list resets every tick to false, since the array is rebuilt at the new size.
		checkArray = new boolean[list.size()];
	}
	
	public void setIsDelete(boolean isDelete){
		this.isDelete = isDelete;
	}
	
	/**
	 * Sets every flag to the given value. The visible boxes change only on the next getView, so
	 * the caller must follow this with notifyDataSetChanged.
	 */
	public void setIsSelectAll (boolean isSelectAll){
		if(isSelectAll){
			for(int i=0;i<checkArray.length;i++){
				checkArray[i] = true;
			}
		}else{
			for(int i=0;i<checkArray.length;i++){
				checkArray[i] = false;
			}
		}
	}
	
	public boolean[] getCheckedArray(){
		// Returns the live array, not a copy, so it also reflects ticks made after this call.
		return checkArray;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.message_park_notice_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.message_item_name);
			holder.tv_lastMessage = (TextView) convertView.findViewById(R.id.message_item_content);
			holder.tv_unReadMsgCount = (TextView) convertView.findViewById(R.id.tv_unReadMsgCount);
			holder.tv_from = (TextView) convertView.findViewById(R.id.message_item_from);
			holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced before setChecked below, so the programmatic change writes to
		// this row's position rather than to the position the recycled view held before.
		holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkArray[position] = isChecked;
			}
		});
		
		if(isDelete){
			holder.cb_delete.setVisibility(View.VISIBLE);
			if(checkArray[position]){
				holder.cb_delete.setChecked(true);
			}else{
				holder.cb_delete.setChecked(false);
			}
		}else{
			holder.cb_delete.setVisibility(View.GONE);
			
		}
		
		EMMessage mes = list.get(position).getLastMessage();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		
		// The peer is the recipient for a sent message and the sender otherwise, so the row always
		// names the other side of the conversation.
		if(mes.direct == EMMessage.Direct.SEND){
			String to = mes.getTo();
			User u = DBManager.getInstance(context).select(to);
			ImageLoader.getInstance().displayImage(u.getImg(), holder.img,options);
			holder.tv_name.setText(u.getName());
			Spannable span = SmileUtils.getSmiledText(context, CommonUtils.getMessageDigest(mes, context));
			holder.tv_lastMessage.setText(span, TextView.BufferType.SPANNABLE);
			if(list.get(position).getUnreadMsgCount() > 0){
				holder.tv_unReadMsgCount.setVisibility(View.VISIBLE);
				holder.tv_unReadMsgCount.setText(list.get(position).getUnreadMsgCount()+"");
			}else{
				// INVISIBLE keeps the badge's space in the layout, so names and messages line up
				// whether or not a row has unread messages.
				holder.tv_unReadMsgCount.setVisibility(View.INVISIBLE);
			}
		}else{
			String from = mes.getFrom();
			User u = DBManager.getInstance(context).select(from);
			ImageLoader.getInstance().displayImage(u.getImg(), holder.img,options);
			holder.tv_name.setText(u.getName());
			Spannable span = SmileUtils.getSmiledText(context, CommonUtils.getMessageDigest(mes, context));
			holder.tv_lastMessage.setText(span, TextView.BufferType.SPANNABLE);
			if(list.get(position).getUnreadMsgCount() > 0){
				holder.tv_unReadMsgCount.setVisibility(View.VISIBLE);
				holder.tv_unReadMsgCount.setText(list.get(position).getUnreadMsgCount()+"");
			}else{
				holder.tv_unReadMsgCount.setVisibility(View.INVISIBLE);
			}
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView tv_name;
		TextView tv_lastMessage;
		TextView tv_unReadMsgCount;
		TextView tv_from;
		CheckBox cb_delete;
	}
}
