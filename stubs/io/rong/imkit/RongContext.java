/*
 * Stand-in for RongCloud IM 2.x's RongContext: exists once RongIM.init has run; the IM users' names
 * and portraits come from the app's UserInfoProvider (RongIM.setUserInfoProvider).
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.model.UserInfo;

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

	/** The name and portrait the app's provider gives for an IM user, or null. */
	public UserInfo getUserInfoFromCache(String userId) {
		RongIM.UserInfoProvider provider = RongIM.userInfoProvider();
		return provider == null ? null : provider.getUserInfo(userId);
	}
}
