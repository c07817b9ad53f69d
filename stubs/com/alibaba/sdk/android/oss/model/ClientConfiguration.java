/* Stand-in for the old Aliyun OSS SDK's ClientConfiguration: keeps the timeouts and connection count it is given. */
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	private int connectTimeout;
	private int socketTimeout;
	private int maxConnections;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
}
