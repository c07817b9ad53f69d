package com.dalvilor.tanlu.bean;

/**
 * A district of the current city, as dict/districts lists it under "districts"; the job filter
 * sends districtid, an empty one meaning all districts.
 */
public class CityDistricts {

	private String districtid;
	private String districtname;

	public String getDistrictid() {
		return districtid;
	}

	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}

	public String getDistrictname() {
		return districtname;
	}

	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}
}
