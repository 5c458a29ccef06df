/*
 * Holds one member of a chat group as plain strings: user ids, display name, image, user type,
 * mobile and two flag fields. Nothing is parsed or checked, so flags such as is_owner stay as the
 * raw strings that were set.
 */
package com.quavevia.fft.bean;

public class ClassMember {
	private String userid;
	private String is_chatgroup_teacher;// 是否是环信群老师
	private String easymoid;
	private String name;
	private String img;
	private String usertype;
	private String mobile;
	private String is_owner;// 是否群主（是=1，系统默认群主）

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIs_chatgroup_teacher() {
		return is_chatgroup_teacher;
	}

	public void setIs_chatgroup_teacher(String is_chatgroup_teacher) {
		this.is_chatgroup_teacher = is_chatgroup_teacher;
	}

	public String getEasymoid() {
		return easymoid;
	}

	public void setEasymoid(String easymoid) {
		this.easymoid = easymoid;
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

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIs_owner() {
		return is_owner;
	}

	public void setIs_owner(String is_owner) {
		this.is_owner = is_owner;
	}

	/**
	 * Leaves userid and is_chatgroup_teacher null, so callers that need them must call their
	 * setters afterwards.
	 */
	public ClassMember(String easymoid, String name, String img,
			String usertype, String mobile, String is_owner) {
		super();
		this.easymoid = easymoid;
		this.name = name;
		this.img = img;
		this.usertype = usertype;
		this.mobile = mobile;
		this.is_owner = is_owner;
	}

	/**
	 * Every field starts null, for code that fills the object through its setters.
	 */
	public ClassMember() {
		super();
	}

}
