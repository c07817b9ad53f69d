/* Stand-in for Umeng social's BaseShareContent: keeps a platform's share title, text, image and target URL. */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	private String title;
	private String shareContent;
	private UMImage shareImage;
	private String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
