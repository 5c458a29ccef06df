/*
 * Describes one class group: its name, description, image, group id, chat-service group id, owner
 * flag, unread count and whether chatting is allowed. All values are held as set, with no checks,
 * and the type is Serializable.
 */
package com.quavevia.fft.bean;

import java.io.Serializable;

public class Classes implements Serializable{

	private String group_name;
	private String group_des;
	private String isOwner;// 是否群主（是=1，系统默认群主）
	private String group_img;
	private String group_id;
	private String easymo_groupid;

	/**
	 * Starts at 0 until set, so a group that was never updated shows no unread messages.
	 */
	private int unReadMsgCount;// 消息未读数

	/**
	 * Defaults to false, so chatting counts as not allowed until setAllow_to_chat(true) is called.
	 */
	private boolean allow_to_chat;

	public String getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public String getGroup_img() {
		return group_img;
	}

	public void setGroup_img(String group_img) {
		this.group_img = group_img;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getEasymo_groupid() {
		return easymo_groupid;
	}

	public void setEasymo_groupid(String easymo_groupid) {
		this.easymo_groupid = easymo_groupid;
	}

	public boolean isAllow_to_chat() {
		return allow_to_chat;
	}

	public void setAllow_to_chat(boolean allow_to_chat) {
		this.allow_to_chat = allow_to_chat;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_des() {
		return group_des;
	}

	public void setGroup_des(String group_des) {
		this.group_des = group_des;
	}

}
