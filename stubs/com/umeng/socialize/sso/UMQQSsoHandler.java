/* Stand-in for Umeng social's UMQQSsoHandler: the QQ sign-in handler, doing nothing. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
