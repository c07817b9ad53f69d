/* Stand-in for the old Aliyun OSS SDK's OSSServiceProvider: gives the one OSSService of the app. */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService SERVICE = new OSSService();

	public static OSSService getService() {
		return SERVICE;
	}
}
