/* Stand-in for Baifendian's BfdAgent (not served by any registry here): analytics calls that do nothing. */
package com.baifendian.mobile;

import android.content.Context;

public class BfdAgent {

	public static void onInit(Context context, String appKey, String channel, String protocol, boolean debug) {
	}

	public static void onAddUser(Context context, String userId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
