/*
 * Stand-in for the chat SDK's group manager (the chat service cannot be had here).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void getGroupsFromServer() throws EaseMobException {
	}

	public void loadAllGroups() {
	}
}
