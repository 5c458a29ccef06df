/*
 * Pairs a class name, image address and group id with an unread message count. The values are set
 * directly, with no checks.
 */
package com.quavevia.fft.bean;

/**
 * @Description 消息类别实体类
 */

public class MessageClassItem {

	String className;
	String imgurl;// 图像地址
	String groupid;
	int unReadMsgCount;// 未读消息数

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * The image address is not a parameter and stays null until setImgurl is called.
	 */
	public MessageClassItem(String className, String groupid,
			int unReadMsgCount) {
		super();
		this.className = className;
		this.groupid = groupid;
		this.unReadMsgCount = unReadMsgCount;
	}

	/**
	 * All strings start null and the count starts at 0.
	 */
	public MessageClassItem() {
		super();
	}

}
