/* Stand-in for Umeng social's UMediaObject: what UMSocialService.setShareMedia takes (an image or a platform's share content). */
package com.umeng.socialize.media;

public interface UMediaObject {
}
