package com.dalvilor.tanlu.bean;

/**
 * 短信验证码请求（user/phonecode）的返回。status为0时验证码已发出；否则needimgcode为"1"时
 * 需要先填写图片验证码（imgkey与输入一起提交），refreshimgcode为"1"时要重新加载imgcodeurl的图片。
 */
public class CheckPhone {

	private int status;//Int 0：发送成功 其他：失败
	private String msg;//String 提示信息
	private String needimgcode;//String "1"：需要图片验证码 "0"：不需要
	private String refreshimgcode;//String "1"：需要刷新图片验证码
	private String imgcodeurl;//String 图片验证码地址
	private String imgkey;//String 图片验证码标识，提交图片验证码时带上

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getNeedimgcode() {
		return needimgcode;
	}

	public String getRefreshimgcode() {
		return refreshimgcode;
	}

	public String getImgcodeurl() {
		return imgcodeurl;
	}

	public String getImgkey() {
		return imgkey;
	}
}
