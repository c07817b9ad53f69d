package com.dalvilor.tanlu.bean;

/**
 * 30天内,可选日期状态
 *
 */
public class WorkStaus {

	/**
	 * Same fields as ResumeDateForThirty, without istoday or the selection flag.
	 */
	public String date;//date           String~ 【1】yyyyMMdd【2】yyyy-MM-dd
	public String status;//status         Int~   状态 0：可选状态 1：已报名
	public String statustext;//statustext     String~ 状态文案
	
}
