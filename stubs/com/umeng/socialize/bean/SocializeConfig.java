/* Stand-in for Umeng social's SocializeConfig: keeps the removed platforms, custom platforms and the sign-in handler. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private final Set<SHARE_MEDIA> removedPlatforms = EnumSet.noneOf(SHARE_MEDIA.class);
	private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();
	private UMSsoHandler ssoHandler;

	public void removePlatform(SHARE_MEDIA... platforms) {
		removedPlatforms.addAll(Arrays.asList(platforms));
	}

	public void addCustomPlatform(CustomPlatform platform) {
		customPlatforms.add(platform);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		this.ssoHandler = handler;
	}

	/** The kept sign-in handler, whatever the request code. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandler;
	}
}
