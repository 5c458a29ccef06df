/*
 * Holds one character lesson's data as six mutable strings, all null until set. The video address
 * and cover image are separate fields, so a list can show the cover without touching the video. No
 * value is validated or converted here.
 */
package com.quavevia.fft.bean;

/**
 * 字理课程中的一个字: 视频地址, 封面, 标题和文字说明
 */
public class CourseWord {
	private String id;
	private String name;
	private String video_url;
	private String video_img;
	private String title;
	private String text;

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

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
