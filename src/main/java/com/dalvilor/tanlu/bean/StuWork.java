/*
 * Describes one job application record: the resume and job identifiers, job name, salary,
 * settlement type, icon and employer contact, the applied dates, current status, day and pay
 * totals, and flags for which action buttons to show. Every field is private and reached only
 * through a matching getter and setter that store and return the value unchanged. Status codes,
 * counts, amounts and flags are all kept as strings, so callers compare text such as "1" rather
 * than numbers.
 */
package com.dalvilor.tanlu.bean;

public class StuWork {

	private String resumeid;
	private String resumedatetext;
	private String jobid;//jobid 	               String~ 岗位标识
	private String jobname;//jobname                 String~ 岗位信息
	private String jobsalary;//jobsalary               string~ 工作薪资
	/**
	 * Settlement type as text; the setter stores any string unchanged, whatever the codes in the
	 * comment list.
	 */
	private String jobsettletype;//jobsettletype           String~ 结算类型 1：天结 2：周结 3：月结

	
	private String jobicon;//jobicon                 String~ 岗位图片连接
	private String jobphone;//jobphone                String~ 雇主联系方式
	private String corpid;//corpid                  String~ 雇主标识
	/**
	 * Declared with brackets after the name, which still makes its type String[].
	 */
	private String resumedatelist[];//resumedatelist           String[]~ 简历日期 格式:时间戳，如20180408
	/**
	 * The only field with a camel-case name, so its accessors are getWorkStatus and setWorkStatus.
	 */
	private String workStatus;//当前工作状态（0：已放鸽子，1，已申请，2，提醒上班，3，工作中，4，暂停工作
	private String workdaynum;//workdaynum  	   String 工作总天数
	private String workdaynumtext;//workdaynumtext      String 工作总天数文字
	private String gathertime;
	private String gatherplace;
	/**
	 * An amount in yuan held as text, so any sum or comparison needs the caller to parse it first.
	 */
	private String paysalary;//Paysalary   	   String 	已支付（元）工作总金额。单位元
	private String workdaysalarytext;//workdaysalarytext	   String 	工作总工资文字
	private String tradeno;//tradeno	           String 	交易批次号，查看待支付或者帐户总额跳转查询列表需要此批次号（查看工资单详情时需要）
	/**
	 * This flag and the next two share one convention per their comments: "1" shows the button and
	 * "2" hides it, and a null from an unset field is left to the caller to handle.
	 */
	private String showbreaksignbtn;//showbreaksignbtn	   String 	是否显示放鸽子按钮，对应值：1：显示 2：不显示
	private String showreapplybtn;//showreapplybtn	   String 	是否显示重新报名按钮，对应值：1：显示 2：不显示
	private String showunapplybtn;//showunapplybtn	   String 	是否显示撤销报名按钮，对应值：1：显示 2：不显示

	private String resumestatus;//resumestatus 		 String 简历状态 0. 提醒  1,工作中  2，暂停工作 3.申请撤销中  4.约见  5.不合适 6:删除 7：无效简历(RS立马招聘) 
	private String resumestatusdesc;//resumestatusdesc 		 String 简历文字描述
	/**
	 * Held as a String though its comment calls it Int, so compare it against "0" or "1" as text.
	 */
	private String istoday;//istoday                  Int    istoday   0：否  1：是
	private String isbelow;//String  	  0：不显示  1：显示
	private String payrollno;// 	String ~ 工单编号
	public String getPayrollno() {
		return payrollno;
	}
	public void setPayrollno(String payrollno) {
		this.payrollno = payrollno;
	}
	public String getIsbelow() {
		return isbelow;
	}
	public void setIsbelow(String isbelow) {
		this.isbelow = isbelow;
	}
	

	public String getIstoday() {
		return istoday;
	}
	public void setIstoday(String istoday) {
		this.istoday = istoday;
	}
	public String getResumestatusdesc() {
		return resumestatusdesc;
	}
	public void setResumestatusdesc(String resumestatusdesc) {
		this.resumestatusdesc = resumestatusdesc;
	}
	public String getResumestatus() {
		return resumestatus;
	}
	public void setResumestatus(String resumestatus) {
		this.resumestatus = resumestatus;
	}

	
	public String getShowunapplybtn() {
		return showunapplybtn;
	}
	public void setShowunapplybtn(String showunapplybtn) {
		this.showunapplybtn = showunapplybtn;
	}
	
	
	public String getShowreapplybtn() {
		return showreapplybtn;
	}
	public void setShowreapplybtn(String showreapplybtn) {
		this.showreapplybtn = showreapplybtn;
	}

	
	public String getShowbreaksignbtn() {
		return showbreaksignbtn;
	}
	public void setShowbreaksignbtn(String showbreaksignbtn) {
		this.showbreaksignbtn = showbreaksignbtn;
	}
	
	
	public String getTradeno() {
		return tradeno;
	}
	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}
	public String getWorkdaysalarytext() {
		return workdaysalarytext;
	}
	public void setWorkdaysalarytext(String workdaysalarytext) {
		this.workdaysalarytext = workdaysalarytext;
	}
	public String getPaysalary() {
		return paysalary;
	}
	public void setPaysalary(String paysalary) {
		this.paysalary = paysalary;
	}
	public String getWorkdaynum() {
		return workdaynum;
	}
	public void setWorkdaynum(String workdaynum) {
		this.workdaynum = workdaynum;
	}
	public String getWorkdaynumtext() {
		return workdaynumtext;
	}
	public void setWorkdaynumtext(String workdaynumtext) {
		this.workdaynumtext = workdaynumtext;
	}
	
	
	public String getGathertime() {
		return gathertime;
	}
	public void setGathertime(String gathertime) {
		this.gathertime = gathertime;
	}
	public String getGatherplace() {
		return gatherplace;
	}
	public void setGatherplace(String gatherplace) {
		this.gatherplace = gatherplace;
	}
	
	
	public String getResumeid() {
		return resumeid;
	}
	public void setResumeid(String resumeid) {
		this.resumeid = resumeid;
	}
	
	
	public String getResumedatetext() {
		return resumedatetext;
	}
	public void setResumedatetext(String resumedatetext) {
		this.resumedatetext = resumedatetext;
	}
	public String getJobid() {
		return jobid;
	}
	public void setJobid(String jobid) {
		this.jobid = jobid;
	}
	
	
	public String getJobname() {
		return jobname;
	}
	public void setJobname(String jobname) {
		this.jobname = jobname;
	}
	public String getJobsalary() {
		return jobsalary;
	}
	public void setJobsalary(String jobsalary) {
		this.jobsalary = jobsalary;
	}
	public String getJobsettletype() {
		return jobsettletype;
	}
	public void setJobsettletype(String jobsettletype) {
		this.jobsettletype = jobsettletype;
	}
	public String getJobicon() {
		return jobicon;
	}
	public void setJobicon(String jobicon) {
		this.jobicon = jobicon;
	}
	public String getJobphone() {
		return jobphone;
	}
	public void setJobphone(String jobphone) {
		this.jobphone = jobphone;
	}
	public String getCorpid() {
		return corpid;
	}
	public void setCorpid(String corpid) {
		this.corpid = corpid;
	}
	/**
	 * Returns the stored array itself, not a copy, so writing to its elements changes this
	 * object's dates.
	 */
	public String[] getResumedatelist() {
		return resumedatelist;
	}
	/**
	 * Keeps the caller's array reference, so later changes the caller makes to that array show up
	 * here too.
	 */
	public void setResumedatelist(String[] resumedatelist) {
		this.resumedatelist = resumedatelist;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}
	
	
}
