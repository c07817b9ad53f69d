/* Replacement for xUtils' HttpHandler: the handle of a running request; cancel() stops it, and no callback comes after that. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
