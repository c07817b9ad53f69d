package com.dalvilor.tanlu.util;

public class ClickHelperUtils {
	/**
	 * Shared by all callers; starting at 0, the first call is never fast.
	 */
	private static long lastClickTime;

	public ClickHelperUtils() {
	}

	// A click within 500 ms of the last accepted click counts as fast and is not recorded
	public synchronized static boolean isFastClick() {

		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;

	}
}
