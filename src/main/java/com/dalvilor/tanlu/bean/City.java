/*
 * Read-only city entry holding a numeric city id, the name, and the province id kept as text.
 */
package com.dalvilor.tanlu.bean;

/**
 * A city of dict/citys.
 */
public class City {

	private int cityid;
	private String cityname;
	private String provid;

	public int getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getProvid() {
		return provid;
	}
}
