package com.dalvilor.tanlu.bean;

/**
 * A review of one of a business's jobs, as listed by comment/querybycorp. createtime is epoch
 * milliseconds as text and starlevel is a number as text.
 */
public class BusinessJobCommentModel {

	private String jobtitle;
	private String starlevel;
	private String content;
	private String name;
	private String createtime;

	public String getJobtitle() {
		return jobtitle;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getCreatetime() {
		return createtime;
	}
}
