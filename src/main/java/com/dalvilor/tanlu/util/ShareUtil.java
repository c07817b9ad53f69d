/*
 * Builds and opens one social share panel through the Umeng SDK. Each call fetches the service by
 * a fixed descriptor string and sets a general text and image on it. It removes three platforms
 * and registers WeChat, WeChat moments, QQ and QZone SSO handlers, each followed by that
 * platform's own content object. The Sina content and SSO handler come last, after the optional
 * copy-link platform, and openShare runs only once everything is configured.
 */
package com.dalvilor.tanlu.util;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {

	/**
	 * Fills the shared share service with the same title, text, url and image for WeChat, WeChat
	 * moments, QQ, QZone and Sina, and opens its share panel. sign only decides whether the copy-link
	 * entry is added.
	 */
	public static void Share(String url, Activity context, String title,
							 String content, String imageUrl, String sign) {
		// The service is fetched by this descriptor on every call, and each setting below is
		// applied to the object it returns.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(content);
		// A null imageUrl falls back to the bundled ic_share drawable. Every platform's content
		// object below makes the same choice.
		if (imageUrl != null) {
			mController.setShareMedia(new UMImage(context, imageUrl));
		} else {
			mController.setShareMedia(new UMImage(context, R.drawable.ic_share));
		}
		// These three platforms are removed from the panel's configuration so they are not
		// offered.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);
		// 微信分享
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// Both WeChat handlers use the same credentials; setToCircle(true) turns the second one
		// into the moments target.
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		// Turns off the SDK's toast about image compression.
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		if (imageUrl != null) {
			weixinContent.setShareImage(new UMImage(context, imageUrl));
		} else {
			weixinContent.setShareImage(new UMImage(context, R.drawable.ic_share));
		}
		// Each platform-specific content object is handed to setShareMedia in turn, carrying that
		// platform's title, text, url and image.
		mController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		if (imageUrl != null) {
			circleMedia.setShareImage(new UMImage(context, imageUrl));
		} else {
			circleMedia.setShareImage(new UMImage(context, R.drawable.ic_share));
		}
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
		// 参数2 ： AppId，参数三AppKey
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		if (imageUrl != null) {
			qqShareContent.setShareImage(new UMImage(context, imageUrl));
		} else {
			qqShareContent.setShareImage(new UMImage(context, R.drawable.ic_share));
		}
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);
		// QQ空间（QZone）
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, "YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTitle(title);
		qzone.setTargetUrl(url);
		if (imageUrl != null) {
			qzone.setShareImage(new UMImage(context, imageUrl));
		} else {
			qzone.setShareImage(new UMImage(context, R.drawable.ic_share));
		}
		mController.setShareMedia(qzone);
		// 新浪微博
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(context);
		SinaShareContent sinaShareContent = new SinaShareContent();
		// The url is appended straight after the text with no separator. For example, text "Join"
		// and url "x/1" give "Joinx/1".
		sinaShareContent.setShareContent(content + url);
		sinaShareContent.setTitle(title);
		if (imageUrl != null) {
			sinaShareContent.setShareImage(new UMImage(context, imageUrl));
		} else {
			sinaShareContent.setShareImage(new UMImage(context, R.drawable.ic_share));
		}
		sinaShareContent.setTargetUrl(url);
		// 添加"复制链接"自定义平台
		if (sign != null) {
			// The url is copied into a final local so the anonymous listener below can capture it.
			final String shareUrl = url;
			CustomPlatform customPlatform = new CustomPlatform("www.baidu.com", "复制链接", R.drawable.ic_launcher);
			// On tap, the listener shows a toast and puts the url on the clipboard through the
			// text-only ClipboardManager, using the context the SDK passes in.
			customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

				@Override
				public void onClick(Context context, SocializeEntity socialize_media,
						SocializeListeners.SnsPostListener snsPostListener) {
					Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(shareUrl);
				}
			};
			mController.getConfig().addCustomPlatform(customPlatform);

		}
		mController.setShareMedia(sinaShareContent);
		// The Sina SSO handler is set on the config rather than added like the others. This
		// happens just before the panel opens, after every content object is in place.
		mController.getConfig().setSsoHandler(sinaSsoHandler);
		// Runs last, so the panel sees all handlers, contents and the optional custom platform
		// configured above.
		mController.openShare(context, false);
	}

}
