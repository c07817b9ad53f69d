/* Replacement for xUtils' HttpRequest: only holds the HttpMethod the app names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET
	}
}
