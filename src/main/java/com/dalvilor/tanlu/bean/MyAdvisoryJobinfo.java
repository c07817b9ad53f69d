package com.dalvilor.tanlu.bean;

/**
 * The job that a question was asked about.
 */
public class MyAdvisoryJobinfo {

	private String jobid;
	private String jobname;
	private String salary;
	private String settletype;

	public String getJobid() {
		return jobid;
	}

	public String getJobname() {
		return jobname;
	}

	public String getSalary() {
		return salary;
	}

	public String getSettletype() {
		return settletype;
	}
}
