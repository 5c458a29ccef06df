/*
 * Stand-in for the chat SDK's chat manager (the chat service cannot be had here): login takes
 * any non-empty account and reports at once; logout forgets it. Conversations live in memory,
 * per account; a sent message goes into the sender's conversation and, as an unread received
 * copy, into the receiver's (for a group: every other account that has the group). No network.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private volatile String currentUser;

	// 帐号 -> (对方用户名或群id -> 会话)
	private final Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0) {
			callback.onError(-1, "no chat account");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** 已登录的帐号, 未登录为null */
	String getCurrentUser() {
		return currentUser;
	}

	/** 会话都在内存中, 没有要加载的 */
	public void loadAllConversations() {
	}

	/** 当前帐号与username(用户或群)的会话, 没有时新建 */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> map = accounts.get(String.valueOf(currentUser));
		return map == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(map);
	}

	public synchronized boolean deleteConversation(String username) {
		Hashtable<String, EMConversation> map = accounts.get(String.valueOf(currentUser));
		return map != null && map.remove(username) != null;
	}

	/**
	 * 命令消息不存入会话(没有接收方在听); 其它消息存入双方的会话。未登录时报错。
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = currentUser;
		if (user == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		message.setFrom(user);
		if (message.getType() != EMMessage.Type.CMD) {
			String to = message.getTo();
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				List<String> members = EMGroupManager.getInstance().addMember(to, user);
				synchronized (this) {
					conversation(user, to).addMessage(message, false);
					for (String member : members) {
						if (!member.equals(user)) {
							conversation(member, to).addMessage(message.copyReceived(), true);
						}
					}
				}
			} else {
				synchronized (this) {
					conversation(user, to).addMessage(message, false);
					conversation(to, user).addMessage(message.copyReceived(), true);
				}
			}
		}
		callback.onSuccess();
	}

	private EMConversation conversation(String owner, String username) {
		String key = String.valueOf(owner);
		Hashtable<String, EMConversation> map = accounts.get(key);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			accounts.put(key, map);
		}
		EMConversation conversation = map.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			map.put(username, conversation);
		}
		return conversation;
	}
}
