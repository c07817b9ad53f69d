package com.dalvilor.tanlu.bean;

/*补签日期bean*/
public class BreakSignDate
{

	/**
	 * 补签日期
	 */
	public String date;

	/**
	 * 此日期是否被选中
	 */
	public boolean ischoice;

	/**
	 * 若为”已签到”有值
	 */
	public String resumedateid;
	/**
	 * 0: 未签到;1：已签到；2：已迟到
	 */
	public String status;
	/**
	 * 签到状态：0: 未签
	 */
	public String statustext;
}
