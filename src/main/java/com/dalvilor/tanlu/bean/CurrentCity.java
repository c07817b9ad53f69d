package com.dalvilor.tanlu.bean;

/**
 * The answer of dict/getCityByLocation: the city and address at a position, whether the city is
 * open ("1") or not ("0"), how many have asked to open it and whether this user has ("1"/"0").
 */
public class CurrentCity {

	private String status;
	private String msg;
	private String cityid;
	private String cityname;
	private String address;
	private String isopen;
	private String applynum;
	private String hasapply;

	public String getStatus() {
		return status;
	}

	public String getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getAddress() {
		return address;
	}

	public String getIsopen() {
		return isopen;
	}

	public String getApplynum() {
		return applynum;
	}

	public String getHasapply() {
		return hasapply;
	}
}
