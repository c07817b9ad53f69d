package com.dalvilor.tanlu.bean;

/**
 * user/msg 返回的 list 中的一条提醒消息。
 */
public class Student_Message {

	private String id;	// 消息id，标记已读时发送
	private String busstype;	// 消息类型，决定点开后去哪个页面
	private String bussid;	// 相关业务id，如 resumeid、jobid
	private String time;	// 发送时间，毫秒时间戳字符串
	private String content;	// 消息正文

	public String getId() {
		return id;
	}

	public String getBusstype() {
		return busstype;
	}

	public String getBussid() {
		return bussid;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
