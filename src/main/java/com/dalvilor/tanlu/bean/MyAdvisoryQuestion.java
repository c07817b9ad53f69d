/*
 * Read-only record of one question about a job: who asked (name, phone, head image), plus the
 * question text and its time, all as text.
 */
package com.dalvilor.tanlu.bean;

/**
 * A question that a user asked about a job.
 */
public class MyAdvisoryQuestion {

	private String username;
	private String userphone;
	private String userheadimg;
	private String qcontent;
	private String qtime;

	public String getUsername() {
		return username;
	}

	public String getUserphone() {
		return userphone;
	}

	public String getUserheadimg() {
		return userheadimg;
	}

	public String getQcontent() {
		return qcontent;
	}

	public String getQtime() {
		return qtime;
	}
}
