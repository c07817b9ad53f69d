package com.dalvilor.tanlu.bean;

/**
 * 商家给我的一条评价（comment/querybyuser 返回的 comments）。createtime 是毫秒时间戳文本，
 * starlevel 是数字文本。
 */
public class Comments {

	private String jobtitle;//String 评价所属的职位名称
	private String name;//String 评价人（商家）名称
	private String starlevel;//String 星级，如 "4.5"
	private String content;//String 评价内容
	private String createtime;//String 评价时间，毫秒

	public String getJobtitle() {
		return jobtitle;
	}

	public String getName() {
		return name;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}
}
