/*
 * Carries one chapter of the graded reading course: its id, name, image and URL, its unlock state,
 * a score, and separate lock flags for each kind of exercise tied to the chapter. Every value is a
 * raw string, so callers must compare the flag strings themselves.
 */
package com.quavevia.fft.bean;

/**
 * @ClassName ReadEpCourseItem
 * @Description 分级阅读章节封装类
 */
public class ReadEpCourseItem {
	private String id;
	private String name;
	private String img;
	private String url;
	private String is_unlock;// 是否解锁（没有购买=0,已经解锁=1,正在解锁=2）
	private String s_is_lock;// 同步测试
	/**
	 * Held as text, not a number, so it must be parsed before any arithmetic and may be null when
	 * never set.
	 */
	private String score;
	private String t_is_lock;// 阶段测试
	private String h_is_lock;// 单词听写
	private String w_is_lock;// 单词闯关

	/**
	 * The lock getters return the raw flag strings, and each one is null until its setter is
	 * called.
	 */
	public String getH_is_lock() {
		return h_is_lock;
	}

	public void setH_is_lock(String h_is_lock) {
		this.h_is_lock = h_is_lock;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getT_is_lock() {
		return t_is_lock;
	}

	public void setT_is_lock(String t_is_lock) {
		this.t_is_lock = t_is_lock;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getW_is_lock() {
		return w_is_lock;
	}

	public void setW_is_lock(String w_is_lock) {
		this.w_is_lock = w_is_lock;
	}

	public String getS_is_lock() {
		return s_is_lock;
	}

	public void setS_is_lock(String s_is_lock) {
		this.s_is_lock = s_is_lock;
	}

	public String getIs_unlock() {
		return is_unlock;
	}

	public void setIs_unlock(String is_unlock) {
		this.is_unlock = is_unlock;
	}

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

}
