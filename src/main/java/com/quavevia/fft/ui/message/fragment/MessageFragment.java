/*
 * Message tab. refresh() fills the assistant and school-notice rows from their chat conversations,
 * the system row from the local database, and the class badge from the unread total of group
 * conversations. It also rebuilds the one-to-one conversation list. It runs on resume, when the
 * fragment is shown again and after deleting. setDeleteMode hands the same conversations instance
 * to the adapter, so click positions and checked-array indexes refer to conversations. Tapping a
 * row opens ChatActivity with extras that match its initView.
 */
package com.quavevia.fft.ui.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.SystemMsg;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.hx.CommonUtils;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.message.activity.ChatActivity;
import com.quavevia.fft.ui.message.activity.ClassListActivity;
import com.quavevia.fft.ui.message.activity.SystemMessageActivity;
import com.quavevia.fft.ui.message.adapter.ContactAdapter;
import com.quavevia.fft.ui.message.db.DBManager;
import com.quavevia.fft.ui.message.utils.SmileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cj.comm.SharePreferenceUtil;

/**
 * 消息标签: 小秘书, 系统消息, 园所通知, 我的班级四个入口, 下面是单聊的会话列表(可多选删除)
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 小秘书的聊天帐号 */
	private static final String ASSISTANT = "fft_xiaomishu";
	/**
	 * Avatar passed to ChatActivity as img_url when the assistant row is opened.
	 */
	private static final String ASSISTANT_IMG = "http://cdn-pic.appserver.example/Userface/assistant.png";

	TextView xiaomishu_content, xiaomishu_count;
	TextView system_content, system_count;
	TextView park_content, park_count;
	TextView class_count;
	TextView contact_operate, select_all;
	View removeContact;
	ListView lvContact;
	ContactAdapter adapter;
	List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * isDelete marks the multi-select mode. isSelectAll is toggled by the select-all button and
	 * reset whenever the mode is set.
	 */
	boolean isDelete, isSelectAll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_fragment, null);
		view.findViewById(R.id.xiaomishu).setOnClickListener(this);
		view.findViewById(R.id.message_system_setting).setOnClickListener(this);
		view.findViewById(R.id.message_park_notice).setOnClickListener(this);
		view.findViewById(R.id.class_list).setOnClickListener(this);
		xiaomishu_content = (TextView) view.findViewById(R.id.xiaomishu_content);
		xiaomishu_count = (TextView) view.findViewById(R.id.xiaomishu_count);
		system_content = (TextView) view.findViewById(R.id.message_system_setting_content);
		system_count = (TextView) view.findViewById(R.id.message_system_setting_count);
		park_content = (TextView) view.findViewById(R.id.message_park_notice_content);
		park_count = (TextView) view.findViewById(R.id.message_park_notice_count);
		class_count = (TextView) view.findViewById(R.id.class_list_count);
		contact_operate = (TextView) view.findViewById(R.id.contact_operate);
		contact_operate.setOnClickListener(this);
		removeContact = view.findViewById(R.id.removeContact);
		view.findViewById(R.id.tv_remove).setOnClickListener(this);
		select_all = (TextView) view.findViewById(R.id.select_all);
		select_all.setOnClickListener(this);
		lvContact = (ListView) view.findViewById(R.id.lvContact);
		adapter = new ContactAdapter(getActivity());
		// Starts with an empty list; each refresh swaps in a new one through setDeleteMode.
		adapter.setList(conversations);
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * 重新读会话和系统消息, 退出删除模式
	 */
	void refresh() {
		EMChatManager manager = EMChatManager.getInstance();
		showConversation(manager.getConversation(ASSISTANT), xiaomishu_content, xiaomishu_count);
		// The school's group conversation id; onClick treats "" as no school.
		String school = SharePreferenceUtil.get().getString("school_emid");
		showConversation(manager.getConversation(school), park_content, park_count);

		List<SystemMsg> msgs = DBManager.getInstance(getActivity()).selectSystemMsg();
		int unread = 0;
		for (SystemMsg msg : msgs) {
			// Entries whose getUnread() is 0 are counted into the system badge.
			if (msg.getUnread() == 0) {
				unread++;
			}
		}
		// The row shows the title of the first entry selectSystemMsg returns, or nothing when
		// there are none.
		system_content.setText(msgs.isEmpty() ? "" : msgs.get(0).getTitle());
		showCount(system_count, unread);

		// 班级群的未读数合计; 单聊里有本地资料的对方列在下面
		int classUnread = 0;
		// A new list is built on each pass. The adapter only sees it when setDeleteMode runs at
		// the end.
		conversations = new ArrayList<EMConversation>();
		for (EMConversation c : manager.getAllConversations().values()) {
			EMMessage last = c.getLastMessage();
			// Skips conversations with no messages and the assistant and school ones already shown
			// above.
			if (last == null || c.getUserName().equals(ASSISTANT) || c.getUserName().equals(school)) {
				continue;
			}
			// Whether a conversation is a group is judged from its last message's chat type.
			if (last.getChatType() == EMMessage.ChatType.GroupChat) {
				classUnread += c.getUnreadMsgCount();
			} else if (DBManager.getInstance(getActivity()).select(c.getUserName()) != null) {
				conversations.add(c);
			} else if (last.direct == EMMessage.Direct.RECEIVE && last.getStringAttribute("name", "").length() > 0) {
				// 第一次收到对方的消息: 消息带着对方的名字和头像, 存到本地
				User user = new User();
				user.setEmusername(c.getUserName());
				user.setName(last.getStringAttribute("name", ""));
				user.setImg(last.getStringAttribute("img", ""));
				DBManager.getInstance(getActivity()).saveUser(user);
				conversations.add(c);
			}
		}
		// Group conversations add only to this total and never appear in the list below.
		showCount(class_count, classUnread);
		// 最新的在前
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		// Hands the new list to the adapter and leaves delete mode, so any selection is dropped on
		// every refresh.
		setDeleteMode(false);
	}

	private void showConversation(EMConversation c, TextView content, TextView count) {
		EMMessage last = c.getLastMessage();
		if (last == null) {
			content.setText("");
		} else {
			content.setText(SmileUtils.getSmiledText(getActivity(), CommonUtils.getMessageDigest(last, getActivity())),
					TextView.BufferType.SPANNABLE);
		}
		showCount(count, c.getUnreadMsgCount());
	}

	/**
	 * Zero or negative counts hide the badge but keep its space.
	 */
	private void showCount(TextView count, int n) {
		if (n > 0) {
			count.setText(n + "");
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 删除模式: 每行一个勾选框, 下面显示删除/全选
	 */
	private void setDeleteMode(boolean delete) {
		isDelete = delete;
		isSelectAll = false;
		adapter.setList(conversations);
		adapter.setIsDelete(delete);
		removeContact.setVisibility(delete ? View.VISIBLE : View.GONE);
		contact_operate.setText(delete ? R.string.cancel : R.string.edit);
		select_all.setText(R.string.select_all);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiaomishu:
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chat_to", getString(R.string.xiaomishu))
					.putExtra("chat_type", ChatActivity.CHAT_FRIEND).putExtra("img_url", ASSISTANT_IMG)
					.putExtra("to", ASSISTANT));
			break;
		case R.id.message_system_setting:
			startActivity(new Intent(getActivity(), SystemMessageActivity.class));
			break;
		case R.id.message_park_notice:
			String school = SharePreferenceUtil.get().getString("school_emid");
			if (school.equals("")) {
				showToast(R.string.no_school);
				break;
			}
			// 园所的群由园长管理
			boolean isPrincipal = SharePreferenceUtil.get().getString("user_type").equals("2");
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chat_to", getString(R.string.park_notice))
					.putExtra("chat_type", ChatActivity.CHAT_GROUP).putExtra("to", school)
					.putExtra("isMyManager", isPrincipal).putExtra("isowner", "")
					.putExtra("from", getString(R.string.park_notice)));
			break;
		case R.id.class_list:
			startActivity(new Intent(getActivity(), ClassListActivity.class));
			break;
		case R.id.contact_operate:
			setDeleteMode(!isDelete);
			break;
		case R.id.select_all:
			isSelectAll = !isSelectAll;
			adapter.setIsSelectAll(isSelectAll);
			select_all.setText(isSelectAll ? R.string.noselect_all : R.string.select_all);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_remove:
			// Index i of the checked array matches conversations.get(i) because the adapter holds
			// this same list. Deletion goes by user name, then refresh rebuilds the list.
			boolean[] checked = adapter.getCheckedArray();
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					EMChatManager.getInstance().deleteConversation(conversations.get(i).getUserName());
				}
			}
			refresh();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps do not open a chat while delete mode is on.
		if (isDelete) {
			return;
		}
		EMConversation c = conversations.get(position);
		// Every listed conversation has a local user, since refresh only adds one after select
		// found it or after saveUser stored it.
		User u = DBManager.getInstance(getActivity()).select(c.getUserName());
		startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chat_to", u.getName())
				.putExtra("chat_type", ChatActivity.CHAT_FRIEND).putExtra("img_url", u.getImg())
				.putExtra("to", c.getUserName()));
	}
}
