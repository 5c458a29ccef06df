/*
 * Keeps one comment under a work as a fixed record. All six values are set once through the
 * constructor and are only read afterwards, so changing a shown comment means building a new
 * instance. Id stays a string, so callers compare it as text.
 */
package com.quavevia.fft.bean;

/**
 * 作品下的一条评论; id "-1" 是列表里“展开评论”的占位行
 */
public class Comment {
	private String id;
	private String user_id;
	private String user_name;
	private String user_img;
	private String date;
	private String des;

	public Comment(String id, String user_id, String user_name, String user_img, String date, String des) {
		this.id = id;
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_img = user_img;
		this.date = date;
		this.des = des;
	}

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getDes() {
		return des;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getDate() {
		return date;
	}
}
