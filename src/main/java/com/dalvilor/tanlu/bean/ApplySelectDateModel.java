package com.dalvilor.tanlu.bean;

/**
 * One row of the old apply-date picker: a work day, its weekday label and whether it is ticked.
 */
public class ApplySelectDateModel {

	private String day;
	private String week;
	private boolean isCheck;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
