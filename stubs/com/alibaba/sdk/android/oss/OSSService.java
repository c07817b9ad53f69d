/* Stand-in for the old Aliyun OSS SDK's OSSService: keeps the settings it is given and hands out buckets and files that upload to the backend replacement's object store (see OSSFile). */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {

	private Context applicationContext;
	private String globalDefaultHostId;
	private AccessControlList globalDefaultACL;
	private AuthenticationType authenticationType;
	private TokenGenerator tokenGenerator;
	private long customStandardTimeWithEpochSec;
	private ClientConfiguration clientConfiguration;

	OSSService() {
	}

	public void setApplicationContext(Context context) {
		this.applicationContext = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.globalDefaultHostId = hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.globalDefaultACL = acl;
	}

	public void setAuthenticationType(AuthenticationType type) {
		this.authenticationType = type;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		this.tokenGenerator = generator;
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		this.customStandardTimeWithEpochSec = epochSec;
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.clientConfiguration = configuration;
	}

	/**
	 * The bucket gets only its name here; the global host, ACL and token generator set above are
	 * never passed on, whereas the SDK's buckets use these defaults.
	 */
	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(bucket, objectKey);
	}
}
