/* Stand-in for Umeng social's SHARE_MEDIA (not served by any registry here): the share platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, RENREN, DOUBAN
}
