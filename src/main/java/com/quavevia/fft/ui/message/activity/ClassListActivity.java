/*
 * Loads the current user's classes from the server into an expandable list and opens a group chat
 * when a class is tapped. onResume calls loadClasses each time. Its response handler either clears
 * stored state through Config when the reply contains rc="100", or refills the shared mData with
 * GetMyGroupResp's groups. It then sets each class's unread count from its chat conversation and
 * expands every group. ClassAdapter reads mData directly. The top-right popup opens the create
 * screen (manager types) or the join screen, which receives mData.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Classes;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetMyGroupReq;
import com.quavevia.fft.http.protocol.response.GetMyGroupResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.adapter.GroupExpandAdapter;
import com.quavevia.fft.widget.Md5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

/**
 * 我的班级: 老师/园长分"我管理的"和"我加入的"两组, 家长只有"我加入的"。点班级进入群聊;
 * 右上角菜单可创建班级(老师/园长)或加入班级。
 */
public class ClassListActivity extends Base implements ExpandableListView.OnChildClickListener, View.OnClickListener {

	private static String TAGNAME = "班级列表";
	ExpandableListView expandableListView;
	ClassAdapter adapter;
	/**
	 * 与GetMyGroupResp.getList()同样的分组; 也作为"mData"交给JoinClassActivity
	 */
	ArrayList<List<Classes>> mData = new ArrayList<List<Classes>>();
	boolean isManagerType;
	PopupWindow menu;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_class_lists);
		setNewBack();
		String user_type = SharePreferenceUtil.get().getString("user_type");
		// 与GetMyGroupResp的分组一致: 1、2身份有管理的班级
		isManagerType = user_type.equals("1") || user_type.equals("2");
		expandableListView = (ExpandableListView) findViewById(R.id.class_list_expandablelistview);
		expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.expander_floder));
		adapter = new ClassAdapter();
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(this);
		setRight(-1).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 创建, 加入, 退出班级或聊天之后回来都重新加载
		loadClasses();
	}

	private void loadClasses() {
		String userid = SharePreferenceUtil.get().getString("userid");
		// The request carries this key as text together with an MD5 checksum. The checksum covers
		// session, C_S, a fixed text, userid and key, concatenated in that order, so both must use
		// the same key value.
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S()
				+ "checksum-salt.example" + userid + key);
		execute(new GetMyGroupReq(Config.get().getSession(), Config.get().getC_S() + "", userid, key + "", checksum),
				new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(ClassListActivity.this);
						} else {
							GetMyGroupResp resp = new GetMyGroupResp();
							resp.parseResponseData(content);
							// The list is cleared and refilled instead of reassigned because
							// ClassAdapter was constructed with this same list instance.
							mData.clear();
							mData.addAll(resp.getList());
							for (List<Classes> list : mData) {
								for (Classes c : list) {
									// Each class's unread count is read from the chat conversation
									// named by its group id, so it reflects reads made in
									// ChatActivity.
									c.setUnReadMsgCount(EMChatManager.getInstance()
											.getConversation(c.getEasymo_groupid()).getUnreadMsgCount());
								}
							}
							adapter.notifyDataSetChanged();
							// Every group is expanded after the data change, so freshly loaded
							// groups open with their classes visible.
							for (int i = 0; i < mData.size(); i++) {
								expandableListView.expandGroup(i);
							}
						}
					}
				}, R.string.wait);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Classes c = adapter.getChild(groupPosition, childPosition);
		// 老师/园长的第0组是自己管理的班级
		boolean isMyManager = isManagerType && groupPosition == 0;
		// The extras match what ChatActivity.initView reads; "from" also carries the group name.
		startActivity(new Intent(this, ChatActivity.class).putExtra("chat_to", c.getGroup_name())
				.putExtra("chat_type", ChatActivity.CHAT_GROUP).putExtra("img_url", c.getGroup_img())
				.putExtra("to", c.getEasymo_groupid()).putExtra("isMyManager", isMyManager)
				.putExtra("from", c.getGroup_name()).putExtra("groupdesc", c.getGroup_des())
				.putExtra("isowner", c.getIsOwner()));
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			showMenu(v);
			break;
		case R.id.pp_message_teacher_create_class:
			menu.dismiss();
			startActivity(new Intent(this, CreateClassActivity.class));
			break;
		case R.id.pp_message_teacher_join_class:
			menu.dismiss();
			startActivity(new Intent(this, JoinClassActivity.class).putExtra("mData", (Serializable) mData));
			break;
		}
	}

	/**
	 * 创建班级只给老师和园长
	 */
	private void showMenu(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_message_teacher_manage, null);
		View create = view.findViewById(R.id.pp_message_teacher_create_class);
		create.setOnClickListener(this);
		// The create entry is hidden for non-manager types, so only join is offered.
		create.setVisibility(isManagerType ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.pp_message_teacher_join_class).setOnClickListener(this);
		menu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menu.setBackgroundDrawable(new ColorDrawable(0));
		menu.showAsDropDown(anchor);
	}

	class ClassAdapter extends GroupExpandAdapter<Classes> {

		ClassAdapter() {
			// The group titles array is chosen by user type, and mData is handed over as the
			// backing data.
			super(ClassListActivity.this, isManagerType ? R.array.group_teacher : R.array.group_parent,
					R.layout.message_group_item_layout, mData);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_class_item, null);
			}
			Classes c = getChild(groupPosition, childPosition);
			ImageLoader.getInstance().displayImage(c.getGroup_img(),
					(ImageView) convertView.findViewById(R.id.message_class_item_icon));
			((TextView) convertView.findViewById(R.id.message_class_item_classname)).setText(c.getGroup_name());
			TextView count = (TextView) convertView.findViewById(R.id.message_unread_count);
			// INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift.
			if (c.getUnReadMsgCount() > 0) {
				count.setText(c.getUnReadMsgCount() + "");
				count.setVisibility(View.VISIBLE);
			} else {
				count.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
