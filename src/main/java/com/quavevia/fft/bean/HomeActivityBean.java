/*
 * Holds one home-page activity entry as seven mutable strings, all null until set. Action and
 * param together decide where a tap leads, but nothing here interprets them. Disabled and comment
 * are also stored as raw strings with no parsing.
 */
package com.quavevia.fft.bean;

/**
 * 首页活动列表的一项: action 决定点击后的去向 (activity/arscan/useractivity/url/club), param 是它的参数
 */
public class HomeActivityBean {
	private String id;
	/**
	 * Kept as the raw server string; this class never turns it into a boolean, so the reader
	 * decides which values count as disabled.
	 */
	private String disabled;
	private String title;
	private String img;
	private String action;
	private String param;
	private String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
