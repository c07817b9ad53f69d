package com.dalvilor.tanlu.bean;

/**
 * A review of one job, as listed by comment/querybyjob. createtime is epoch milliseconds as text
 * and starlevel is a number as text.
 */
public class CommentModel {

	private String content;
	private String createtime;
	private String name;
	private String starlevel;

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getName() {
		return name;
	}

	public String getStarlevel() {
		return starlevel;
	}
}
