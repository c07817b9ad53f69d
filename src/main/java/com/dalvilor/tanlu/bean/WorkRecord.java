/*
 * Holds one day's work record: a formatted day, the resume status, a flag and an amount for a
 * bonus, an address, and lists of check-in times and of check-in places, each reached through
 * plain accessors.
 */
package com.dalvilor.tanlu.bean;

import java.util.List;

public class WorkRecord {

	private String daytime;   //用于格式化选择时间
	private String resumestatus; //简历状态
	/**
	 * Kept as text; per its comment it decides whether payamount is shown, a choice this class
	 * leaves to callers.
	 */
	private String haspay; //用于判断是否显示  赏金
	private String payamount;//赏金 根据haspay来判断是否显示
	private String address;
	private List<String> checkins;//打卡时间
	private List<String> checkinaddress;//打卡地点
	
	public List<String> getCheckinaddress() {
		return checkinaddress;
	}
	public void setCheckinaddress(List<String> checkinaddress) {
		this.checkinaddress = checkinaddress;
	}
	public List<String> getCheckins() {
		return checkins;
	}
	public void setCheckins(List<String> checkins) {
		this.checkins = checkins;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	
	public String getResumestatus() {
		return resumestatus;
	}
	public void setResumestatus(String resumestatus) {
		this.resumestatus = resumestatus;
	}
	
	
	public String getDaytime() {
		return daytime;
	}
	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	
	public String getHaspay() {
		return haspay;
	}
	public void setHaspay(String haspay) {
		this.haspay = haspay;
	}
	public String getPayamount() {
		return payamount;
	}
	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}
	/**
	 * getList and setList read and write the same checkins field as getCheckins and setCheckins,
	 * so a change through either pair is seen by the other.
	 */
	public List<String> getList() {
		return checkins;
	}
	public void setList(List<String> list) {
		this.checkins = list;
	}
	
	
}
