package com.dalvilor.tanlu.bean;

/*
 *返回30天内用户简历日期数据
 */
public class ResumeDateForThirty {

	public String date;//date                  String~ 【1】yyyyMMdd【2】yyyy-MM-dd
	public String status;//status                Int~   状态 0：可选状态 1：已报名
	public String statustext;//statustext            String~ 状态文案
	public String istoday;//istoday                String~ 是否今日
	
	/**
	 * Client-side selection state. It is false on creation and is not part of the server data.
	 */
	public	boolean dateChecked = false;  //选中标记(点击效果)
}
