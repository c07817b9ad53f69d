package com.dalvilor.tanlu.bean;

/**
 * A job of a business, as listed by job/myattention: the shared job fields plus the publisher,
 * the release time and the short work days (e.g. "3.1") shown as a range.
 */
public class BusinessJobModel {

	private String corpid;
	private String corpname;
	private String title;
	private String salary;
	private String settletype;
	private String settlecircle;
	private String[] shortworkdays;
	private String publishtime;
	private String district;
	private String icon;

	public String getCorpid() {
		return corpid;
	}

	public String getCorpname() {
		return corpname;
	}

	public String getTitle() {
		return title;
	}

	public String getSalary() {
		return salary;
	}

	public String getSettletype() {
		return settletype;
	}

	public String getSettlecircle() {
		return settlecircle;
	}

	public String[] getShortworkdays() {
		return shortworkdays;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getDistrict() {
		return district;
	}

	public String getIcon() {
		return icon;
	}
}
