package com.dalvilor.tanlu.bean;

/**
 * 注册请求（user/reg）的返回。status 0：注册成功；-1：验证码错误；-2：用户已存在；
 * 其他：失败，显示msg。
 */
public class UserReg {

	private int status;// Int 0：成功 -1：验证码错误 -2：用户已存在
	private String msg;// String 提示信息

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
