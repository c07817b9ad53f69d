/*
 * Carries one job's details for display: pay, place, daily hours, work dates with their weekdays,
 * tags, ratings, the business, and the user's application state. There are no setters, so every
 * field is only read through its getter.
 */
package com.dalvilor.tanlu.bean;

/**
 * job/detail 返回的 jobdetail（旧版职位详情 JobDetailActivity 使用）。
 */
public class JobDetailModel {

	private String title;	// 职位名称
	private String icon;	// 职位图片地址
	private String salary;	// 工资，如 "100元/天"
	private String settletype;	// 结算方式
	private String area;	// 区域
	private String address;	// 工作地点
	private String require;	// 职位要求
	private String needcount;	// 招聘人数
	private String confirmcount;	// 已签约人数
	private String starttime;	// 每天开始时间
	private String endtime;	// 每天结束时间
	private String[] mergeworkdays;	// 合并显示的工作日期
	/**
	 * Read together with weeks, so weeks[i] names the weekday of workdays[i], and the two arrays
	 * need the same length.
	 */
	private String[] workdays;	// 工作日期，yyyy-MM-dd
	private String[] weeks;	// 与 workdays 按下标对应的星期
	private String[] tags;	// 职位标签
	/**
	 * Kept as text, so a caller parses it with Float.parseFloat before showing it as stars.
	 */
	private String starlevel;	// 职位评分，可解析为 float
	/**
	 * The count is text and is not parsed here.
	 */
	private String evaluenum;	// 评价人数
	private String corpid;	// 商家id
	private String corpname;	// 商家名称
	private String corpstarlevel;	// 商家信誉分，可解析为 float
	private String applystatus;	// 报名状态：空、-1..-4、0 可报名；1、2 已报名；3 已签约
	/**
	 * Sent back when the user cancels the application, so it matters only while the user has an
	 * application on this job.
	 */
	private String resumeid;	// 报名记录id，取消报名时发送

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getSalary() {
		return salary;
	}

	public String getSettletype() {
		return settletype;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getRequire() {
		return require;
	}

	public String getNeedcount() {
		return needcount;
	}

	public String getConfirmcount() {
		return confirmcount;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String[] getMergeworkdays() {
		return mergeworkdays;
	}

	/**
	 * The array itself is returned, not a copy, so a caller that changes it changes this object.
	 */
	public String[] getWorkdays() {
		return workdays;
	}

	public String[] getWeeks() {
		return weeks;
	}

	public String[] getTags() {
		return tags;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public String getEvaluenum() {
		return evaluenum;
	}

	public String getCorpid() {
		return corpid;
	}

	public String getCorpname() {
		return corpname;
	}

	public String getCorpstarlevel() {
		return corpstarlevel;
	}

	public String getApplystatus() {
		return applystatus;
	}

	public String getResumeid() {
		return resumeid;
	}
}
