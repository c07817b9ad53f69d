package com.dalvilor.tanlu.bean;

/**
 * The city and position of the last location fix.
 */
public class CityBaidu {

	private String cityname;
	private double latitude;
	private double longitude;

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
