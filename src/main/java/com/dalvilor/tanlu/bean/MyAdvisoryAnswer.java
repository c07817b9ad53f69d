package com.dalvilor.tanlu.bean;

/**
 * The business's answer to a question about a job.
 */
public class MyAdvisoryAnswer {

	private String corpname;
	private String corplogo;
	private String acontent;
	private String atime;

	public String getCorpname() {
		return corpname;
	}

	public String getCorplogo() {
		return corplogo;
	}

	public String getAcontent() {
		return acontent;
	}

	public String getAtime() {
		return atime;
	}
}
