package com.dalvilor.tanlu.bean;

/*
 * 用户报名失败或者撤销报名返回提示信息
 */
public class WorkDetatilsResumeInfo {

	public String resumeid;//String	简历标识
	/**
	 * A primitive int, unlike the other fields, so an unset value reads as 0.
	 */
	public int status;//Int	状态
	public String statusdesc;//String	状态描述
	public String reason;//String	原因描述
	
	
}
