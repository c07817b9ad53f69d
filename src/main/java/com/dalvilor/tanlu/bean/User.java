/*
 * Holds the fields of the signed-in user's response; it has only the default constructor, so
 * instances are filled from outside, and of its fields only phone, name, username, sex and img
 * have setters.
 */
package com.dalvilor.tanlu.bean;

/**
 * The signed-in user as user/login, user/reg, user/fastlogin and user/getuserinfo answer it; status 0 means success, otherwise msg says why.
 */
public class User {

	/**
	 * An int rather than a String like most beans here, so a value never set stays 0 rather than
	 * null.
	 */
	private int status;
	private String msg;
	private int userid;
	private String token;
	private String phone;
	private String name;
	private String username;
	private String sex;
	private String img;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public int getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
