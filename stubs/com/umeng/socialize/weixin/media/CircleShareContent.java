/* Stand-in for Umeng social's CircleShareContent: the share content for WeChat moments. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
