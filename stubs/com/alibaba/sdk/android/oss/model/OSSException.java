/* Stand-in for the old Aliyun OSS SDK's OSSException: why an upload failed, with the exception underneath. */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Exception exception;

	public OSSException(String objectKey, Exception exception) {
		super("upload of " + objectKey + " failed: " + exception, exception);
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
