package com.dalvilor.tanlu.bean;

/**
 * A row of the A–Z city list: the city name, the upper-case initial it is sorted and grouped
 * under ("#" when it does not start with a letter), and the city and province ids.
 */
public class GroupMemberBean {

	private String name;
	private String sortLetters;
	private int cityid;
	private String provid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public void setProvid(String provid) {
		this.provid = provid;
	}
}
