package com.dalvilor.tanlu.bean;

import java.util.List;

/*
 *报名简历信息数据
 */
public class WorkDetatilsJobInfo {
	public String jobid;//String	岗位标识
	public String jobname;//String	岗位名称
	public String salary;//String	工作薪资
	public String phone;//String	联系手机
	public String settletype;//String	结算类型 1：天结 2：周结 3：月结
	public String gathertime;//String	集合时间
	public String gatherplace;//String	集合地点
	public String corpname;//String	公司名称
	/**
	 * Codes 1 to 4, held as text.
	 */
	public String jobtype;//String	工作类型，1，固定时间，2，按单计价，3，结算不固定，4，其他工作
	/**
	 * Lists dates without insurance. An empty list means every date is insured.
	 */
	public List<Insuredates> insuredates;//Array <Json> 	不投保日期，如果没数据则所有日期都投保
	
}
