package com.dalvilor.tanlu.bean;

import java.util.List;

public class Resumedates {
	
	/**
	 * Compact yyyyMMdd text. Parse it before comparing or formatting.
	 */
	public String date;//20180923 ~ 📙 报名日期
	public String status;//1 ~ 📙 状态：1：待提醒 2：工作中 3：暂停工作 4：放鸽子 
	public String statusdesc;//待提醒 ~ 📙 状态描述
	public List<CheckIn> checkinlist;
}
