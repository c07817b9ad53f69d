package com.dalvilor.tanlu.bean;

public class WorkHistory {

	/**
	 * The counts below are text. Parse them before summing.
	 */
	public String jobtype;//jobtype         String~ 兼职类型名称
	public String jobcount;//jobcount        String~ 申请个数
	public String applycount;//applycount      String~ 面试个数
	public String signcount;//signcount       String~ 签到个数
}
