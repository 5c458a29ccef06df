/*
 * Shows class members in an expandable list, with one group per inner list of ClassMember records
 * and one row per member. Each group header takes its title from a string-array resource by group
 * index and shows the member count in brackets. Each child row loads a rounded avatar through
 * ImageLoader, picks a role badge from the owner and user-type flags, and shows a "me" label when
 * the member's easymoid matches the stored em_username preference. The outer list is held by
 * reference, so new members reach the screen through setData followed by notifyDataSetChanged.
 */
package com.quavevia.fft.ui.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.ClassMember;

import java.util.List;

import org.cj.comm.SharePreferenceUtil;

public class ClassMemberExpandAdapter  extends BaseExpandableListAdapter {
	
	/**
	 * Titles come from the resource passed to the constructor. Every group index needs an entry
	 * here, because getGroupCount follows userData, not this array's length.
	 */
	private String[] mGroupStrings = null;  
	private List<List<ClassMember>> userData = null;
	private LayoutInflater inflater ;
	private Context context;
	
	/**初始化
	 * @param cont
	 * @param group_string_id
	 * @param userlist
	 */
	public ClassMemberExpandAdapter(Context cont, int group_string_id, List<List<ClassMember>> userlist){
		
		 this.context = cont;
		 this.inflater = LayoutInflater.from(cont);
		 mGroupStrings = cont.getResources().getStringArray(group_string_id);;
		 
		 // The list is kept by reference, not copied, so later changes to the caller's lists show
		 // up on the next redraw.
		 userData = userlist;
	}

	/**
	 * 设置数据
	 * @param userlist
	 */
	public void setData(List<List<ClassMember>> userlist){
		// Only swaps the reference; the list redraws after the caller invokes
		// notifyDataSetChanged.
		userData = userlist;
	}
	
	@Override
	public int getGroupCount() {
		return userData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return userData.get(groupPosition).size();
	}

	@Override
	public List<ClassMember> getGroup(int groupPosition) {
		return userData.get(groupPosition);
	}

	@Override
	public ClassMember getChild(int groupPosition, int childPosition) {
		return userData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are the positions themselves, which is why hasStableIds reports false: after a data
		// change, the same ID can name a different group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs repeat across groups; for example, the first member of every group has ID 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null){
			convertView = inflater.inflate(R.layout.message_group_item_layout, null);
		}
		
		 GroupViewHolder holder = new GroupViewHolder();
		 holder.userName = (TextView) convertView.findViewById(R.id.group_name);
		 holder.userName.setText(mGroupStrings[groupPosition]);
		 holder.userCount = (TextView) convertView.findViewById(R.id.group_count);
		 // The count reflects the group's current size; a group of 12 members shows "(12)".
		 holder.userCount.setText("("+ userData.get(groupPosition).size()+")");
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		if (convertView == null){
			convertView = inflater.inflate(R.layout.class_member_item, null);
		}
		
		
		// Rounded corners of radius 10, disk-only caching and RGB_565 (two bytes per pixel) keep
		// memory use low for avatar rows; a failed load shows ic_error.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		
		ChildViewHolder holder = new ChildViewHolder();
		holder.mIcon = (ImageView) convertView.findViewById(R.id.class_member_icon);
		holder.mChildName = (TextView) convertView.findViewById(R.id.class_member_name);
		holder.user_type = (ImageView) convertView.findViewById(R.id.user_type);
		holder.isMeOrOwner = (TextView) convertView.findViewById(R.id.isMeOrOwner);
		
		holder.mChildName.setText(getChild(groupPosition, childPosition).getName());
		ImageLoader.getInstance().displayImage(getChild(groupPosition, childPosition).getImg(), holder.mIcon,options);
		
		Integer.parseInt(getChild(groupPosition, childPosition).getUsertype());

		// The owner badge wins over the teacher badge. A member with is_owner "1" and usertype "1"
		// gets yuanzhang; is_owner "0" with usertype "1" gets teacher; any other pair hides the
		// badge with GONE.
		if (getChild(groupPosition, childPosition).getIs_owner().equals("1")) {// 如果是群管理
			holder.user_type.setVisibility(View.VISIBLE);
			holder.user_type.setImageResource(R.drawable.yuanzhang);
		} else {
			if (getChild(groupPosition, childPosition).getUsertype().equals("1")) {// 如果是群老师身份
				holder.user_type.setVisibility(View.VISIBLE);
				holder.user_type.setImageResource(R.drawable.teacher);
			} else {
				holder.user_type.setVisibility(View.GONE);
			}
		}
		// Marks the row of the signed-in user, whose chat user name is read from the shared
		// preference "em_username".
		if(getChild(groupPosition, childPosition).getEasymoid().equals(SharePreferenceUtil.get().getString("em_username"))){
			holder.isMeOrOwner.setVisibility(View.VISIBLE);
			holder.isMeOrOwner.setText(context.getString(R.string.me));
		}else{
			holder.isMeOrOwner.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
    private class GroupViewHolder {
        TextView userName;
        TextView userCount;
    }
    
    private class ChildViewHolder {
        ImageView mIcon;
        TextView mChildName;
        ImageView user_type;
        TextView  isMeOrOwner;
    }

}
