/* Stand-in for Umeng social's SinaSsoHandler: the Sina Weibo sign-in handler, doing nothing. */
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
	}

	public SinaSsoHandler(Context context) {
	}
}
