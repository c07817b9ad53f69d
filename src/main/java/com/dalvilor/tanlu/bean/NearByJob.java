package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * Jobs around the user (job/queryaround); its "jobs" array is parsed straight into {@link Job}.
 */
public class NearByJob {

	/**
	 * One job near the user.
	 */
	public static class Job {

		private String id; // 职位id
		private String title; // 职位名称
		private String icon; // 职位小图标的地址，null时显示默认图
		private String salary; // 薪资
		private String settletype; // 结算单位，如 "元/天"
		private String settlecircle; // 结算周期："日结"、"月结"、"周结"、"完工结算"
		private List<String> shortworkdays; // 工作日期的简写
		private List<String> labels; // 标签，如 "满"、"暑"、"住"、"餐"
		private String distance; // 距离，如 "1.2km"

		public String getId() {
			return id;
		}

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

		public String getSettlecircle() {
			return settlecircle;
		}

		public List<String> getShortworkdays() {
			return shortworkdays;
		}

		public List<String> getLabels() {
			return labels;
		}

		public String getDistance() {
			return distance;
		}
	}
}
