package com.dalvilor.tanlu.bean;

/**
 * The answer of job/remind: the employer's reminder to come to work and the student's reply so far.
 */
public class JobRemind {

	private String status; // "0" 成功
	private String msg; // 提示信息
	private String content; // 提醒到岗的内容
	private String remindstatus; // 回复状态："0" 未回复
	private String remindstatustext; // 已回复的内容，如 "能到岗"

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getContent() {
		return content;
	}

	public String getRemindstatus() {
		return remindstatus;
	}

	public String getRemindstatustext() {
		return remindstatustext;
	}
}
