/*
 * Carries one lesson of the synchronized study course: its id, name, image and URL, an unlock
 * state and three lock flags for its linked exercises. All fields are raw strings, with no parsing
 * or defaults.
 */
package com.quavevia.fft.bean;

/**
 * @ClassName ScienceCourseItem
 * @Description 同步学习Item类
 */

public class ScienceCourseItem {
	private String id;
	private String name;
	private String img;
	/**
	 * Has no fixed value set here, so it is compared as a string by callers and is null until set.
	 */
	private String is_unlock;
	/**
	 * Stored as text like the other lock flags and null until set.
	 */
	private String s_is_lock;
	private String url;
	private String f_is_lock;// 同步复习
	private String h_is_lock;// 同步测试

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIs_unlock() {
		return is_unlock;
	}

	public void setIs_unlock(String is_unlock) {
		this.is_unlock = is_unlock;
	}

	public String getS_is_lock() {
		return s_is_lock;
	}

	public void setS_is_lock(String s_is_lock) {
		this.s_is_lock = s_is_lock;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getF_is_lock() {
		return f_is_lock;
	}

	public void setF_is_lock(String f_is_lock) {
		this.f_is_lock = f_is_lock;
	}

	public String getH_is_lock() {
		return h_is_lock;
	}

	public void setH_is_lock(String h_is_lock) {
		this.h_is_lock = h_is_lock;
	}
}
