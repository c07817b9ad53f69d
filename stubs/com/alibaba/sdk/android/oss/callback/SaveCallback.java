/* Stand-in for the old Aliyun OSS SDK's SaveCallback: the callbacks of OSSFile.uploadInBackground. */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {

	void onSuccess(String objectKey);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
