package com.dalvilor.tanlu.bean;

import java.util.List;

/*
 *用户报名成功后返回工作些数据
 */
public class WorkDetatilsWorkInfo {

	/**
	 * Codes 0 to 4 as text. "3" is the state that offers check-out.
	 */
	public String status;//String	状态 0：未开始【提醒】 1：已完成【查看工作内容】 2：待签到 3：签到成功【签退】 4：已签退
	public String statusdesc;//String	状态文字描述
	public String date;//String  	报工日期，如 ：20180927
	public String formatdate;//String	格式化日期：【1】如：9月27日 【2】天气【天气暂无】
	public String resumedateid;//String	简历标识
	public String countdown;//String	距离开始时间
	/**
	 * One entry per roll call. Each entry's isdelete decides whether it is shown.
	 */
	public List<Rollcalllist> rollcalllist;
}
