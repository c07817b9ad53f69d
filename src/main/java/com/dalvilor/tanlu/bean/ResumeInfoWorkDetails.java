package com.dalvilor.tanlu.bean;

import java.util.List;

//我的 - 单个简历下报名的每日工作详情
public class ResumeInfoWorkDetails {
	/**
	 * The status codes here match those on each entry in resumedates.
	 */
	public String resumeid;
	public String resumestatus;//1：待提醒 2：工作中 3：暂停工作 4：放鸽子
	public String resumestatusdesc;
	public List<Resumedates> resumedates;
	public String showremindbtn;
	
}
