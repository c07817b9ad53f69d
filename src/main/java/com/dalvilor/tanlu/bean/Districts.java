package com.dalvilor.tanlu.bean;

/**
 * A district of a city, as dict/districts lists it.
 */
public class Districts {

	private int districtid;
	private String districtname;

	public int getDistrictid() {
		return districtid;
	}

	public String getDistrictname() {
		return districtname;
	}
}
