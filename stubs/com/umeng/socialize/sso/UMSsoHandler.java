/* Stand-in for Umeng social's UMSsoHandler: a platform sign-in handler; there is no sign-in here, so it does nothing. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
