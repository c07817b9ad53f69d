package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * The whole answer of job/consultation and user/consultation: status, msg and the exchanges,
 * each a question with its answer and job.
 */
public class MyAdvisory {

	private String status;
	private String msg;
	private List<MyAdvisoryCommunicationlist> communicationlist;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<MyAdvisoryCommunicationlist> getCommunicationlist() {
		return communicationlist;
	}
}
