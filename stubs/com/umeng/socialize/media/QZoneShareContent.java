/* Stand-in for Umeng social's QZoneShareContent: the share content for QZone. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
