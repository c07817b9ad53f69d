/* Stand-in for the old Aliyun OSS SDK's AccessControlList (not served by any registry here): the ACL value the app sets. */
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE
}
