/*
 * One selectable weekday entry, with its date as text and as Date, its original position and a
 * checked flag.
 */
package com.dalvilor.tanlu.bean;

import java.util.Date;

/**
 *每周日期显示过滤,index = 1-7
 */
public class Weekday_Filter {
	
	public String date;//日期
	public Date date_2;
	public int position;//最初的位置
	
	public	boolean dateChecked = false;  //选中标记(点击效果)
	
}
