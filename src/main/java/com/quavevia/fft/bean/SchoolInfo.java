/*
 * Holds the school's profile for display: name, description, owner, image and the teacher and user
 * counts. Every field is a mutable string and null until set. The counts are kept as strings, so
 * showing them needs no conversion, but any comparison or arithmetic on them needs parsing first.
 */
package com.quavevia.fft.bean;

/**
 * 园所信息(我的校园)
 */
public class SchoolInfo {
	private String schoolname;
	private String desc;
	private String teachercount;
	private String ownername;
	private String usercount;
	private String schoolimg;

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTeachercount() {
		return teachercount;
	}

	public void setTeachercount(String teachercount) {
		this.teachercount = teachercount;
	}

	public String getOwnername() {
		return ownername;
	}

	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public String getSchoolimg() {
		return schoolimg;
	}

	public void setSchoolimg(String schoolimg) {
		this.schoolimg = schoolimg;
	}
}
