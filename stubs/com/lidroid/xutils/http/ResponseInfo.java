/* Replacement for xUtils' ResponseInfo: carries the result of a finished request (the body as String, or the downloaded File). */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
