/* Stand-in for Umeng social's CustomPlatform: an extra entry of the share panel with its click listener. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	private final String keyword;
	private final String showWord;
	private final int icon;

	public CustomPlatform(String keyword, String showWord, int icon) {
		this.keyword = keyword;
		this.showWord = showWord;
		this.icon = icon;
	}
}
