/*
 * Carries one work and everything needed to show it: image paths, voice clip, location, author,
 * counters and the flower and comment lists. Identity and content are fixed at construction. Only
 * the collect flag, the collect count, the flower flag and the flower and comment totals have
 * setters, because those are the values a screen updates in place after the user collects a work,
 * gives a flower or comments. All counts and flags are strings, so any arithmetic on them needs
 * parsing first.
 */
package com.quavevia.fft.bean;

import java.util.List;

/**
 * 一件作品: 图片(img_s 缩略图/img 原图, 用 | 分隔, 前缀 picserverpath)、语音、位置,
 * 以及收藏、送花、评论的状态和列表; 收藏列表返回的作品没有送花和评论列表(null)
 */
public class Production {
	private String id;
	private String picserverpath;
	private String date;
	private String location;
	private String is_collect;
	private String collect_count;
	private String is_flower;
	private String title;
	private String user_img;
	private String user_name;
	private String user_id;
	private String img_s;
	private String img;
	private String voice;
	private String voiceLenth;
	private String flowersum;
	private String commentsum;
	private List<GiveFlower> flowerList;
	private List<Comment> commentList;

	/**
	 * Stores both list references as given, without copying, so the caller and this object share
	 * the same lists and later changes to either are seen by both.
	 */
	public Production(String id, String picserverpath, String date, String location, String is_collect,
			String collect_count, String is_flower, String title, String user_img, String user_name, String user_id,
			String img_s, String img, String voice, String voiceLenth, String flowersum, String commentsum,
			List<GiveFlower> flowerList, List<Comment> commentList) {
		this.id = id;
		this.picserverpath = picserverpath;
		this.date = date;
		this.location = location;
		this.is_collect = is_collect;
		this.collect_count = collect_count;
		this.is_flower = is_flower;
		this.title = title;
		this.user_img = user_img;
		this.user_name = user_name;
		this.user_id = user_id;
		this.img_s = img_s;
		this.img = img;
		this.voice = voice;
		this.voiceLenth = voiceLenth;
		this.flowersum = flowersum;
		this.commentsum = commentsum;
		this.flowerList = flowerList;
		this.commentList = commentList;
	}

	public String getId() {
		return id;
	}

	public String getPicserverpath() {
		return picserverpath;
	}

	public String getDate() {
		return date;
	}

	public String getLocation() {
		return location;
	}

	public String getIs_collect() {
		return is_collect;
	}

	/**
	 * Changes only the flag, so any change to the collect count must be set separately through
	 * setCollect_count to keep the two consistent.
	 */
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(String collect_count) {
		this.collect_count = collect_count;
	}

	public String getIs_flower() {
		return is_flower;
	}

	public void setIs_flower(String is_flower) {
		this.is_flower = is_flower;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getImg_s() {
		return img_s;
	}

	public String getImg() {
		return img;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoiceLenth() {
		return voiceLenth;
	}

	public String getFlowersum() {
		return flowersum;
	}

	/**
	 * Takes the new total as a string, so callers parse the old value, adjust it and format it
	 * back, for example "3" becomes "4" after one more flower.
	 */
	public void setFlowersum(String flowersum) {
		this.flowersum = flowersum;
	}

	public String getCommentsum() {
		return commentsum;
	}

	public void setCommentsum(String commentsum) {
		this.commentsum = commentsum;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this work's list directly; it can be
	 * null where the constructor was given null.
	 */
	public List<GiveFlower> getFlowerList() {
		return flowerList;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}
}
