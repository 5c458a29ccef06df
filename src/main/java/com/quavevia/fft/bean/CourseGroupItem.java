/*
 * Holds one course category as three mutable strings. Id and groupid are kept as separate fields;
 * any lookup of the category's course list must use groupid.
 */
package com.quavevia.fft.bean;

/**
 * 课程分类 (classgroup): groupid 用来查询该分类的课程列表
 */
public class CourseGroupItem {
	private String id;
	private String name;
	private String groupid;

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

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
