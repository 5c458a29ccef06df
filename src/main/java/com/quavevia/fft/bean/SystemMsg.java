/*
 * Holds one system message. Id and unread are ints and the rest are strings; type and param are
 * stored for the reader to interpret.
 */
package com.quavevia.fft.bean;

/**
 * 系统消息: unread为0表示未读, 1表示已读
 */
public class SystemMsg {

	private int id;
	private String title;
	private String desc;
	private String type;
	private String param;
	private String time;
	/**
	 * Defaults to 0 as a Java int, so a message whose unread value is never set counts as unread.
	 */
	private int unread;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
