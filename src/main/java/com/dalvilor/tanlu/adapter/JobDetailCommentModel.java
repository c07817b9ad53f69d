/*
 * Plain holder of two strings, a star level and an evaluation count, each read and written through
 * its own getter and setter.
 */
package com.dalvilor.tanlu.adapter;

public class JobDetailCommentModel {
	private String starlevel;
	private String evaluateNumber;

	public String getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}

	public String getEvaluateNumber() {
		return evaluateNumber;
	}

	public void setEvaluateNumber(String evaluateNumber) {
		this.evaluateNumber = evaluateNumber;
	}

}
