/* Stand-in for RongCloud IM 2.x's RongContext: exists once RongIM.init has run. */
package io.rong.imkit;

import android.content.Context;

public class RongContext {

	private static RongContext instance;

	private final Context context;

	private RongContext(Context context) {
		this.context = context;
	}

	static synchronized void init(Context context) {
		if (instance == null) {
			instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	public static synchronized RongContext getInstance() {
		return instance;
	}
}
