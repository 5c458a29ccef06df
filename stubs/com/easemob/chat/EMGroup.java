/*
 * Stand-in for the chat SDK's group (the chat service cannot be had here): only its id is kept.
 */
package com.easemob.chat;

public class EMGroup {

	private String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
