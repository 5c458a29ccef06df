/*
 * Records one user who gave a flower to a work. The no-argument constructor leaves all three
 * fields null. Only user_name can be changed after construction, and the image is stored but has
 * no getter.
 */
package com.quavevia.fft.bean;

/**
 * 给作品送花的一个用户
 */
public class GiveFlower {
	private String user_id;
	private String user_name;
	private String user_img;

	public GiveFlower() {
	}

	public GiveFlower(String user_id, String user_name, String user_img) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_img = user_img;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
