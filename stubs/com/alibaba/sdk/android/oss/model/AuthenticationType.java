/* Stand-in for the old Aliyun OSS SDK's AuthenticationType: the signing mode the app sets. */
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
