/* Stand-in for Umeng social's QZoneSsoHandler: the QZone sign-in handler, doing nothing. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
