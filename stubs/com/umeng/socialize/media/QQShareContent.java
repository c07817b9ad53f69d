/* Stand-in for Umeng social's QQShareContent: the share content for QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
