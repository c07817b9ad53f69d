/*
 * Holds the fuller job detail for the newer detail screen: place with coordinates, pay and
 * settlement, dates and daily time slots, the optional text sections, the insurance, full and
 * status flags, tags, workload and the business phone. Every value is text or an array of text,
 * except the Worktimes list. There are no setters, so each field is only read through its getter.
 */
package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * job/detail 返回的 jobdetail（职位详情 JobDetailActivity2 使用）。
 */
public class JobDetailModel2 {

	private String title;	// 职位名称
	private String icon;	// 职位图片地址
	private String cityname;	// 城市名
	private String area;	// 区域
	private String address;	// 工作地点，"不限" 表示不限地点
	/**
	 * Latitude and longitude are text, so they must be parsed before they can serve as
	 * coordinates.
	 */
	private String la;	// 工作地点纬度
	private String lo;	// 工作地点经度
	private String salary;	// 工资
	private String settletype;	// 工资单位，如 "元/天"
	private String settlecircle;	// 结算周期
	private String needcount;	// 招聘人数
	private String[] workdays;	// 工作日期
	/**
	 * One Worktimes entry per daily time slot; getWorktimes hands out this same list.
	 */
	private List<Worktimes> worktimes;	// 每天的工作时段
	private String require;	// 职位描述
	private String condition;	// 职位要求
	private String gathertime;	// 集合时间
	private String gatherplace;	// 集合地点
	private String interview;	// 面试详情，"无" 表示没有
	private String taskinfo;	// 底薪任务，"无" 表示没有
	private String eatinfo;	// 工作餐，"无" 表示没有
	private String hostelinfo;	// 住宿，"无" 表示没有
	private String resulthope;	// 绩效提成，"无" 表示没有
	private String train;	// 培训，"无" 表示没有
	private String otherrequire;	// 其他要求，"无" 表示没有
	/**
	 * Only "1" has a stated meaning, and "1".equals(insure) stays false when the field is missing,
	 * so a missing value reads as no insurance.
	 */
	private String insure;	// "1" 有保险
	/**
	 * Only the three negative codes are named; any other value is not given a meaning here.
	 */
	private String status;	// 职位状态：-3 已下线，-2 已取消，-1 未通过
	/**
	 * As with insure, only "1" marks the job as full.
	 */
	private String isfull;	// "1" 已招满
	private String[] tags;	// 职位标签
	/**
	 * The amount is shown with workloadunit and means little without it.
	 */
	private String workload;	// 工作总量
	private String workloadunit;	// 工作总量单位
	private String phone;	// 商家电话

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getCityname() {
		return cityname;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getLa() {
		return la;
	}

	public String getLo() {
		return lo;
	}

	public String getSalary() {
		return salary;
	}

	public String getSettletype() {
		return settletype;
	}

	public String getSettlecircle() {
		return settlecircle;
	}

	public String getNeedcount() {
		return needcount;
	}

	/**
	 * The array itself is returned, not a copy.
	 */
	public String[] getWorkdays() {
		return workdays;
	}

	public List<Worktimes> getWorktimes() {
		return worktimes;
	}

	public String getRequire() {
		return require;
	}

	public String getCondition() {
		return condition;
	}

	public String getGathertime() {
		return gathertime;
	}

	public String getGatherplace() {
		return gatherplace;
	}

	public String getInterview() {
		return interview;
	}

	public String getTaskinfo() {
		return taskinfo;
	}

	public String getEatinfo() {
		return eatinfo;
	}

	public String getHostelinfo() {
		return hostelinfo;
	}

	public String getResulthope() {
		return resulthope;
	}

	public String getTrain() {
		return train;
	}

	public String getOtherrequire() {
		return otherrequire;
	}

	public String getInsure() {
		return insure;
	}

	public String getStatus() {
		return status;
	}

	public String getIsfull() {
		return isfull;
	}

	public String[] getTags() {
		return tags;
	}

	public String getWorkload() {
		return workload;
	}

	public String getWorkloadunit() {
		return workloadunit;
	}

	public String getPhone() {
		return phone;
	}
}
