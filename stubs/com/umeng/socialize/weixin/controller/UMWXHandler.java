/* Stand-in for Umeng social's UMWXHandler: the WeChat handler (friends, or moments with setToCircle), doing nothing. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;
	private boolean compressToast = true;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void showCompressToast(boolean show) {
		this.compressToast = show;
	}
}
