/*
 * Shows one chat conversation, named by the "to" extra, either one-to-one or group, and sends text
 * messages to it. initView reads the launching Intent's extras and wires the send button, the
 * emoji panel and long-press delete, then binds MessageAdapter to the messages list. refresh()
 * re-reads that list from the conversation on resume, after a send and after a delete, so the
 * adapter and the delete-by-position logic index the same list. In group mode a popup menu opens
 * the member, edit and setting screens. Their results return through onActivityResult, which can
 * update the title fields or close this screen.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.hx.CommonUtils;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.message.adapter.ExpressionAdapter;
import com.quavevia.fft.ui.message.adapter.ExpressionPagerAdapter;
import com.quavevia.fft.ui.message.db.DBManager;
import com.quavevia.fft.ui.message.utils.SmileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.cj.comm.SharePreferenceUtil;

/**
 * 聊天界面: 单聊(CHAT_FRIEND)或班级群聊(CHAT_GROUP)。显示与to的会话并发送文字; 长按一条消息
 * 可删除; 群聊右上角的菜单可查看成员, 修改班级资料, 退出或解散班级。
 */
public class ChatActivity extends Base implements View.OnClickListener {

	private static String TAGNAME = "聊天";
	public static final int CHAT_FRIEND = 1;
	public static final int CHAT_GROUP = 2;
	/**
	 * Request codes that tell onActivityResult which of the three startActivityForResult callers
	 * is returning.
	 */
	private static final int REQUEST_DELETE = 1;
	private static final int REQUEST_SETTING = 2;
	private static final int REQUEST_EDIT = 3;

	/**
	 * 最近打开的聊天界面; 解散班级时由别的界面关闭它
	 */
	public static ChatActivity instance;

	ListView listView;
	EditText et_sendmessage;
	Button btn_send;
	PopupWindow menu;
	/**
	 * chat_to is the title shown; to is the chat SDK conversation id, a user name or a group id;
	 * img_url is the peer or group avatar; isowner is compared with "1" in showMenu.
	 */
	String chat_to, img_url, to, from, isowner, groupdesc;
	int chat_type;
	boolean isMyManager;
	EMConversation conversation;
	/**
	 * refresh replaces this reference wholesale. The adapter reads the field on every call, so
	 * reassigning it and then calling notifyDataSetChanged is enough.
	 */
	List<EMMessage> messages = new ArrayList<EMMessage>();
	MessageAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_chat);
		setNewBack();
		instance = this;
		Intent intent = getIntent();
		chat_to = intent.getStringExtra("chat_to");
		// A missing chat_type falls back to one-to-one.
		chat_type = intent.getIntExtra("chat_type", CHAT_FRIEND);
		img_url = intent.getStringExtra("img_url");
		to = intent.getStringExtra("to");
		isMyManager = intent.getBooleanExtra("isMyManager", false);
		from = intent.getStringExtra("from");
		isowner = intent.getStringExtra("isowner");
		groupdesc = intent.getStringExtra("groupdesc");
		setTitle(chat_to);

		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		if (chat_type == CHAT_GROUP) {
			// Only group chats get the top-right button, and its click reaches onClick's
			// R.id.right case.
			setRight(-1).setOnClickListener(this);
		} else if (DBManager.getInstance(this).select(to) == null) {
			// 单聊的对方存到本地, 会话列表用它显示名字和头像
			User user = new User();
			user.setEmusername(to);
			user.setName(chat_to);
			user.setImg(img_url);
			DBManager.getInstance(this).saveUser(user);
		}

		initFaces();
		// refresh and onActivityResult dereference this field, so it is fetched from the SDK here
		// by the same id used as the send receipt.
		conversation = EMChatManager.getInstance().getConversation(to);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long-pressed position travels to ContextMenu and comes back in its result
				// under REQUEST_DELETE.
				startActivityForResult(new Intent(ChatActivity.this, ContextMenu.class).putExtra("position", position),
						REQUEST_DELETE);
				// Returning true consumes the long press.
				return true;
			}
		});
	}

	/**
	 * 表情: 笑脸按钮打开或关上表情面板, 点一个表情把它的文字加到输入框
	 */
	private void initFaces() {
		final View faces = findViewById(R.id.ll_face_container);
		findViewById(R.id.iv_emoticons_normal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faces.setVisibility(faces.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		List<String> names = new ArrayList<String>();
		// Builds the names ee_1 to ee_35, all shown on a single grid page; ExpressionAdapter turns
		// each name into a drawable.
		for (int i = 1; i <= 35; i++) {
			names.add("ee_" + i);
		}
		View page = View.inflate(this, R.layout.expression_gridview, null);
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		final ExpressionAdapter faceAdapter = new ExpressionAdapter(this, 1, names);
		grid.setAdapter(faceAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Reflection reads the public static String field of SmileUtils whose name
					// equals the tapped item, e.g. "ee_3", and that field's value is the text
					// appended. A missing field throws, is caught, and the tap changes nothing.
					String key = (String) SmileUtils.class.getField(faceAdapter.getItem(position)).get(null);
					et_sendmessage.append(SmileUtils.getSmiledText(ChatActivity.this, key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		((ViewPager) findViewById(R.id.vPager)).setAdapter(new ExpressionPagerAdapter(Collections.singletonList(page)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 重新读会话, 记为已读, 滚到最后一条
	 */
	void refresh() {
		// Zeroing the unread count here means the badges in MessageFragment and ClassListActivity
		// read 0 for this conversation when they reload.
		conversation.resetUnreadMsgCount();
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// Jumps the list to the newest message, which is last in the list.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(et_sendmessage.getText().toString());
			break;
		case R.id.right:
			showMenu(v);
			break;
		case R.id.see_user:
			menu.dismiss();
			startActivity(new Intent(this, ClassMembersActivity.class).putExtra("groupid", to).putExtra("from", from)
					.putExtra("isMyManager", isMyManager).putExtra("isowner", isowner));
			break;
		case R.id.update_class:
			menu.dismiss();
			startActivityForResult(new Intent(this, EditClassInfoActivity.class).putExtra("groupname", chat_to)
					.putExtra("groupdesc", groupdesc).putExtra("groupid", to).putExtra("groupimg", img_url), REQUEST_EDIT);
			break;
		case R.id.quiet_class:
			menu.dismiss();
			startActivityForResult(new Intent(this, MessageSettingActivity.class).putExtra("groupname", chat_to)
					.putExtra("groupid", to).putExtra("isMyManager", isMyManager).putExtra("groupdesc", groupdesc)
					.putExtra("isowner", isowner), REQUEST_SETTING);
			break;
		}
	}

	private void sendText(String text) {
		// Empty or whitespace-only input is dropped, but the text actually sent is not trimmed.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chat_type == CHAT_GROUP) {
			// Without GroupChat the message goes one-to-one to the id in to.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		// 群里的人用它显示发送者
		message.setAttribute("name", SharePreferenceUtil.get().getString("name"));
		// Receivers read these attributes. MessageAdapter shows "img" as the sender avatar in
		// group chats, and MessageFragment saves "name" and "img" for a new peer.
		message.setAttribute("img", SharePreferenceUtil.get().getString("img_url"));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// The failure toast is posted with runOnUiThread so it runs on the UI thread
				// whichever thread calls onError.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.send_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The input is cleared and the list refreshed right after sendMessage, without waiting for
		// onSuccess, so the new message shows at once.
		et_sendmessage.setText("");
		refresh();
	}

	/**
	 * 群聊菜单: 成员, 修改班级(只有管理者), 退出或解散班级
	 */
	private void showMenu(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_chat, null);
		view.findViewById(R.id.see_user).setOnClickListener(this);
		View update = view.findViewById(R.id.update_class);
		update.setOnClickListener(this);
		update.setVisibility(isMyManager ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.quiet_class).setOnClickListener(this);
		// 与MessageSettingActivity的标签一致
		TextView quit = (TextView) view.findViewById(R.id.quiet_class_text);
		// Managers get the cancel-class label when their stored user_type is "2"; others get it
		// when isowner is "1". For example, a manager with user_type "1" sees the quit label.
		if (isMyManager ? SharePreferenceUtil.get().getString("user_type").equals("2") : "1".equals(isowner)) {
			quit.setText(R.string.cancel_class);
		} else {
			quit.setText(R.string.quit_class);
		}
		// Each call builds a new focusable PopupWindow and stores it in menu, which onClick
		// dismisses before launching a screen.
		menu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外面关闭
		menu.setBackgroundDrawable(new ColorDrawable(0));
		menu.showAsDropDown(anchor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The position is range-checked against the current list, which may have changed while
		// ContextMenu was open.
		if (requestCode == REQUEST_DELETE && resultCode == 100) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0 && position < messages.size()) {
				// Removal goes by message id, then refresh reloads the list so positions match
				// again.
				conversation.removeMessage(messages.get(position).getMsgId());
				refresh();
			}
		} else if (requestCode == REQUEST_SETTING) {
			// 解散了班级, 或退出了群(会话随之删除)
			if (resultCode == MessageSettingActivity.DELETE
					|| !EMChatManager.getInstance().getAllConversations().containsKey(to)) {
				finish();
			}
		} else if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			chat_to = data.getStringExtra("groupname");
			groupdesc = data.getStringExtra("groupdesc");
			// The image is replaced only when the editor returned one. Name and description are
			// overwritten unconditionally, so later menu launches pass the new values.
			if (data.hasExtra("groupimg")) {
				img_url = data.getStringExtra("groupimg");
			}
			setTitle(chat_to);
		}
	}

	/**
	 * Sent and received rows use different layouts. Two view types keyed on direction make a
	 * recycled row carry the layout of its own direction.
	 */
	class MessageAdapter extends BaseAdapter {

		/**
		 * Format used for the timestamp shown above a message row.
		 */
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						send ? R.layout.item_sent_message : R.layout.item_received_message, null);
				holder = new ViewHolder();
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.head = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 与上一条相隔5分钟以上才显示时间
			if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > 5 * 60 * 1000) {
				holder.timestamp.setText(format.format(new Date(message.getMsgTime())));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				holder.timestamp.setVisibility(View.GONE);
			}
			String head;
			if (send) {
				// Own rows use the stored user avatar, group rows use the sender's "img"
				// attribute, and one-to-one rows use the avatar from the Intent.
				head = SharePreferenceUtil.get().getString("img_url");
			} else if (chat_type == CHAT_GROUP) {
				head = message.getStringAttribute("img", "");
			} else {
				head = img_url;
			}
			ImageLoader.getInstance().displayImage(head, holder.head);
			// The message digest text is turned into emoji spans before display.
			holder.content.setText(SmileUtils.getSmiledText(ChatActivity.this,
					CommonUtils.getMessageDigest(message, ChatActivity.this)), TextView.BufferType.SPANNABLE);
			return convertView;
		}

		class ViewHolder {
			TextView timestamp;
			ImageView head;
			TextView content;
		}
	}
}
