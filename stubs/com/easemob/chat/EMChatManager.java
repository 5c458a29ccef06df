/*
 * Stand-in for the chat SDK's chat manager (the chat service cannot be had here): login takes
 * any non-empty account and reports at once; logout forgets it.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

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

	public void loadAllConversations() {
	}
}
