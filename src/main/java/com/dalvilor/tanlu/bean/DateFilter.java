/*
 * New instances start with dateChecked false but afterCheck "1".
 */
package com.dalvilor.tanlu.bean;

/**
 * 招工程中用于日期Grid
 * */
public class DateFilter
{
	public String date;
	public boolean dateChecked = false;
	//更新选中状态（在没有点击确定前，作为保存值）1为选中
	public String afterCheck = "1";
}
