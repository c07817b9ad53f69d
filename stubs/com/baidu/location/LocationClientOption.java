/* Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings it is given. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private String coorType;
	private boolean isNeedAddress;
	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean openGps;
	private boolean needDeviceDirect;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	boolean isNeedAddress() {
		return isNeedAddress;
	}
}
