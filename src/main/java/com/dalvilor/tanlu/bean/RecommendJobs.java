package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * A page of jobs as job/listByHome, job/query, job/queryByCorp_v120 and job/querybyuser answer it:
 * the status ("0" is OK) and the jobs of the page.
 */
public class RecommendJobs {

	private String status;
	private List<Job> jobs;

	public String getStatus() {
		return status;
	}

	public List<Job> getJobs() {
		return jobs;
	}

	/**
	 * One job of the list.
	 */
	public static class Job {

		private String id; // 职位id
		private String title; // 职位名称
		private String icon; // 职位小图标的地址，null时显示默认图
		private String activityicon; // 活动图标的地址，""时不显示
		private String salary; // 薪资，如 "100"
		private String settletype; // 结算单位，如 "元/天"
		private String settlecircle; // 结算周期，如 "日结"
		private String begindate; // 开始工作日期，毫秒数字符串
		private String enddate; // 结束工作日期，毫秒数字符串
		private List<String> labels; // 标签，前6项依次显示，""为不显示
		private List<String> titlelabels; // 标题图标，至少两项：下标0、1各控制一个图标，""为不显示
		private String hongbao; // 是否有红包："1"有，"0"无
		private String insure; // 是否有保险："1"有，"0"无
		private String pageview; // 浏览人数
		private String distance; // 距离，如 "1.2km"
		private List<String> workdays; // 报名的工作日期 yyyy-MM-dd
		private String[] resumedates; // 报名日期
		private String resumeid; // 简历（报名）id
		private String applystatus; // 报名状态：1待邀约 2待签约 3已签约 -1..-7 取消、拒绝、解约
		private int hasremind; // 是否有到岗提醒：1有
		private String hascomment; // 是否已评价："0"未评价
		private String phone; // 商家电话

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getIcon() {
			return icon;
		}

		public String getActivityicon() {
			return activityicon;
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

		public String getBegindate() {
			return begindate;
		}

		public String getEnddate() {
			return enddate;
		}

		public List<String> getLabels() {
			return labels;
		}

		public List<String> getTitlelabels() {
			return titlelabels;
		}

		public String getHongbao() {
			return hongbao;
		}

		public String getInsure() {
			return insure;
		}

		public String getPageview() {
			return pageview;
		}

		public String getDistance() {
			return distance;
		}

		public List<String> getWorkdays() {
			return workdays;
		}

		public String[] getResumedates() {
			return resumedates;
		}

		public String getResumeid() {
			return resumeid;
		}

		public String getApplystatus() {
			return applystatus;
		}

		public int getHasremind() {
			return hasremind;
		}

		public String getHascomment() {
			return hascomment;
		}

		public String getPhone() {
			return phone;
		}
	}
}
