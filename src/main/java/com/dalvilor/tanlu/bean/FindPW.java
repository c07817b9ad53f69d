package com.dalvilor.tanlu.bean;

/**
 * 只带状态和提示的返回，用于找回登录密码（user/resetpw）和补充注册信息（user/regupdate）。
 */
public class FindPW {

	private int status;//Int 0：成功 其他：失败，见各接口
	private String msg;//String 提示信息

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
