/*
 * Carries one pay line for a job: company and job identifiers and names, the work day, pay date,
 * check-in count and salary as strings, plus an integer paid flag. Each field has a plain getter
 * and setter, and the class has no other logic.
 */
package com.dalvilor.tanlu.bean;

public class MyMoneyItem {
	
	/**
	 * The only numeric field here, so unlike the String fields it can never be null and reads 0
	 * until it is set.
	 */
	private	int	haspaid;
	private	String	workday;
	private	String	paydate;
	private	String	jobname;
	private	String	corpid;
	private	String	checkinnum;
	private	String	salary;
	private	String	corpname;
	private	String	jobid;
	
	public int getHaspaid() {
		return haspaid;
	}
	public void setHaspaid(int haspaid) {
		this.haspaid = haspaid;
	}
	public String getWorkday() {
		return workday;
	}
	public void setWorkday(String workday) {
		this.workday = workday;
	}
	public String getPaydate() {
		return paydate;
	}
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	public String getJobname() {
		return jobname;
	}
	public void setJobname(String jobname) {
		this.jobname = jobname;
	}
	public String getCorpid() {
		return corpid;
	}
	public void setCorpid(String corpid) {
		this.corpid = corpid;
	}
	public String getCheckinnum() {
		return checkinnum;
	}
	public void setCheckinnum(String checkinnum) {
		this.checkinnum = checkinnum;
	}
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getCorpname() {
		return corpname;
	}
	public void setCorpname(String corpname) {
		this.corpname = corpname;
	}
	public String getJobid() {
		return jobid;
	}
	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

}
