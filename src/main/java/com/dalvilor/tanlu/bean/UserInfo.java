/*
 * Holds the profile that the résumé editor reads, with every field kept as a string, even height
 * and timestamps, so callers parse numbers and dates themselves. Only usersex has a setter, so it
 * is the only field that can change after the object is filled.
 */
package com.dalvilor.tanlu.bean;

/**
 * 简历编辑页读取的用户资料：user/userinfo 返回中的 userinfo 对象。日期字段（userbirthday、
 * admissiontime）是毫秒时间戳字符串；verifystatus 为"0"或"-1"时姓名、性别、出生日期仍可修改。
 */
public class UserInfo {

	private String userheadimg;// 头像地址
	private String username;// 姓名
	private String usersex;// 性别 "男"/"女"
	private String userheight;// 身高（cm）
	/**
	 * Milliseconds since the epoch as text; convert with Long.valueOf before building a Date. The
	 * field stays null when it is never set.
	 */
	private String userbirthday;// 出生日期，毫秒时间戳
	private String isstudent;// "1"：是学生 "0"：不是
	private String cityname;// 所在城市
	private String schoolname;// 学校名称
	private String major;// 专业
	private String admissiontime;// 入学时间，毫秒时间戳
	private String resideaddress;// 住址
	private String userdescription;// 个人介绍
	private String verifystatus;// 实名认证状态 "0"：未认证 "-1"：认证失败 "1"：已认证 "2"：审核中

	public String getUserheadimg() {
		return userheadimg;
	}

	public String getUsername() {
		return username;
	}

	public String getUsersex() {
		return usersex;
	}

	/**
	 * The only setter in the class, so the sex can be changed on an object that is already filled
	 * without building a new one.
	 */
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	public String getUserheight() {
		return userheight;
	}

	public String getUserbirthday() {
		return userbirthday;
	}

	public String getIsstudent() {
		return isstudent;
	}

	public String getCityname() {
		return cityname;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public String getMajor() {
		return major;
	}

	public String getAdmissiontime() {
		return admissiontime;
	}

	public String getResideaddress() {
		return resideaddress;
	}

	public String getUserdescription() {
		return userdescription;
	}

	public String getVerifystatus() {
		return verifystatus;
	}
}
