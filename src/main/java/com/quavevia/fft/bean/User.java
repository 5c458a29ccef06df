/*
 * Holds the logged-in user's profile and chat credentials. Every field is a mutable String that
 * starts as null, and the setters store whatever they receive, including null, with no check or
 * trimming. Sid, school data, user type and the emusername/empwd pair sit side by side, so one
 * object carries both profile display data and the values needed to sign in elsewhere. Fields such
 * as sex, birthday and user_type stay raw strings, so readers must parse or compare them as text.
 */
package com.quavevia.fft.bean;

/**
 * A user as the server describes him; every field is a string.
 */
public class User {
	private String sid;
	private String name;
	private String userid;
	private String tel;
	private String sex;
	private String school_id;
	private String school_Name;
	private String school_area;
	private String birthday;
	private String user_type;
	private String emusername;
	private String empwd;
	private String img;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_Name() {
		return school_Name;
	}

	public void setSchool_Name(String school_Name) {
		this.school_Name = school_Name;
	}

	public String getSchool_area() {
		return school_area;
	}

	public void setSchool_area(String school_area) {
		this.school_area = school_area;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getEmusername() {
		return emusername;
	}

	public void setEmusername(String emusername) {
		this.emusername = emusername;
	}

	public String getEmpwd() {
		return empwd;
	}

	public void setEmpwd(String empwd) {
		this.empwd = empwd;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
