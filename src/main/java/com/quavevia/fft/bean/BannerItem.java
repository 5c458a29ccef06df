/*
 * Holds one home-page banner entry as plain mutable strings. Nothing here checks or converts a
 * value, so what type and param mean is decided entirely by whoever reads the item. Id can be set,
 * but this class has no getter for it.
 */
package com.quavevia.fft.bean;

/**
 * 首页轮播图的一项: type 决定点击后的去向 (url/activity/useractivity/arscan/club), param 是它的参数
 */
public class BannerItem {
	private String id;
	private String title;
	private String img;
	private String type;
	private String param;

	public void setId(String id) {
		this.id = id;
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
}
