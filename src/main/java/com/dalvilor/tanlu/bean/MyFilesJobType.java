/*
 * Holds one job-type entry: a type name, a count kept as text and an integer rate, read and
 * written through plain accessors; toString prints all three fields.
 */
package com.dalvilor.tanlu.bean;

public class MyFilesJobType {

	private	String	jobtypecount;
	private	String	jobtype;
	/**
	 * An int, so it reads 0 when never set, while the two String fields read null.
	 */
	private	int	jobtypecountrate;
	
	public String getJobtypecount() {
		return jobtypecount;
	}
	public void setJobtypecount(String jobtypecount) {
		this.jobtypecount = jobtypecount;
	}
	public String getJobtype() {
		return jobtype;
	}
	public void setJobtype(String jobtype) {
		this.jobtype = jobtype;
	}
	public int getJobtypecountrate() {
		return jobtypecountrate;
	}
	public void setJobtypecountrate(int jobtypecountrate) {
		this.jobtypecountrate = jobtypecountrate;
	}
	@Override
	public String toString() {
		return "MyFilesJobType [jobtypecount=" + jobtypecount + ", jobtype=" + jobtype + ", jobtypecountrate="
				+ jobtypecountrate + "]";
	}
	
	
	
	
}
