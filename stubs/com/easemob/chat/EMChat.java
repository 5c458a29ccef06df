/*
 * Stand-in for the chat SDK's entry object (the chat service cannot be had here): tells whether
 * an account is logged in to the local chat model.
 */
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
