/*
 * Stand-in for Umeng social's UMSocialService (not served by any registry here): keeps the share
 * text and media; postShare reports onStart, then a finished share (code 200) on the main thread;
 * openShare shows a plain share panel of the platforms, where a choice shares and says so.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();
	private String shareContent;

	UMSocialService(String descriptor) {
		this.entity = new SocializeEntity(descriptor);
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** Keeps one media of each kind: a new share content for a platform replaces the old one. */
	public void setShareMedia(UMediaObject media) {
		if (media == null) {
			return;
		}
		for (int i = 0; i < shareMedia.size(); i++) {
			if (shareMedia.get(i).getClass() == media.getClass()) {
				shareMedia.set(i, media);
				return;
			}
		}
		shareMedia.add(media);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 200, entity));
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		final SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
		String[] names = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (dialog, which) ->
				postShare(activity, platforms[which], new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					}
				})).show();
	}
}
