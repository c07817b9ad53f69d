/* Stand-in for the old Aliyun OSS SDK's OSSBucket: a bucket by name. */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

	private final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	String getBucketName() {
		return bucketName;
	}
}
