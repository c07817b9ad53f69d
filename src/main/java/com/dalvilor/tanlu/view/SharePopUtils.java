/*
 * Shows a bottom-anchored popup that shares one link, title, text and image to five social
 * platforms through the Umeng social SDK, and can copy a keyword string to the clipboard. The
 * constructor inflates and configures the popup, starts a 500 ms timer that later dims the
 * background, and wires the buttons in InitView. It then gets the shared mController and fills it
 * in initSocialSDK with a handler and a content object for each platform. Each platform button
 * calls postShare on mController with mShareListener, which reports the result in a toast. Cancel
 * plays an exit animation and dismisses the popup 100 ms later.
 */
package com.dalvilor.tanlu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;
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

public class SharePopUtils extends PopupWindow {

	private LinearLayout ll_contaienr;
	private View rl_bg;
	private TextView tv_weixin;
	private TextView tv_weixin_cirvcle;
	private TextView tv_qq_cirvcle;
	private TextView tv_weibo;
	private TextView tv_qq;
	private TextView tv_copy_linked;
	private TextView tv_cancle;
	private Context context;
	private Activity activity;
	private String copyContent;

	/**
	 * 友盟分享服务
	 */
	private UMSocialService mController;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param shareurl
	 *            分享的链接
	 * @param title
	 *            分享的标题
	 * @param content
	 *            分享的文字
	 * @param imgageUrl
	 *            分享的图片地址，如果为null则采用默认图片
	 * @param copykeywords
	 *            需要进行复制的文本内容，如果不需要复制功能文本内容为null
	 */
	public SharePopUtils(Context context, String shareurl, String title,
			String content, String imgageUrl, String copykeywords) {

		// The context must be an Activity, or this cast throws ClassCastException; the SDK
		// handlers and postShare receive the Activity.
		this.activity = (Activity) context;
		this.context = context;
		this.copyContent = copykeywords;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局文件
		View conentView = inflater.inflate(R.layout.share_poplayout, null);
		// 设置view
		this.setContentView(conentView);
		// 设置宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置touch监听
		this.setFocusable(true);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it; on older
		// platform versions this needs the non-null background set below.
		this.setOutsideTouchable(true);
		this.update();

		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		/**
		 * 设置动画效果
		 */
		this.setAnimationStyle(R.style.AnimBottom);
		// The timer starts here, not in showPopupWindow, so 500 ms after construction rl_bg turns
		// translucent whether or not the popup is on screen yet. The interval equals the total
		// time, so there are no useful ticks before onFinish.
		MyCountDownTimer countDownTimer = new MyCountDownTimer(500, 500);
		countDownTimer.start();

		// 为了避免popwindow挡住键盘
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// InitView must run before the visibility check below, because it assigns tv_copy_linked
		// and ll_contaienr; both are null until then.
		InitView(conentView);

		if (copykeywords == null) {
			// INVISIBLE hides the copy button but keeps its space in the layout, so the other
			// buttons do not shift.
			tv_copy_linked.setVisibility(View.INVISIBLE);
		} else {
			ll_contaienr.setVisibility(View.VISIBLE);
		}

		// 获取友盟分享服务实例
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		initSocialSDK(shareurl, title, content, imgageUrl, copykeywords);

	}

	/**
	 * Looks up the child views and attaches listeners. Each platform button posts with the content
	 * registered for that platform and dismisses the popup at once; the share result arrives later
	 * through mShareListener.
	 */
	private void InitView(View conentView) {
		tv_weixin = (TextView) conentView.findViewById(R.id.tv_weixin);
		tv_weixin_cirvcle = (TextView) conentView
				.findViewById(R.id.tv_weixin_cirvcle);
		tv_qq_cirvcle = (TextView) conentView.findViewById(R.id.tv_qq_cirvcle);
		tv_weibo = (TextView) conentView.findViewById(R.id.tv_weibo);
		tv_qq = (TextView) conentView.findViewById(R.id.tv_qq);
		tv_copy_linked = (TextView) conentView
				.findViewById(R.id.tv_copy_linked);
		tv_cancle = (TextView) conentView.findViewById(R.id.tv_cancle);
		rl_bg = conentView.findViewById(R.id.rl_bg);
		ll_contaienr = (LinearLayout) conentView.findViewById(R.id.ll_contaienr);

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel animates rl_bg, then defers dismiss by 100 ms through MyCountDownTimer_1
				// so the animation has started before the window is removed.
				Animation loadAnimation = AnimationUtils.loadAnimation(
						SharePopUtils.this.context, R.anim.dismiss);
				rl_bg.startAnimation(loadAnimation);
				MyCountDownTimer_1 mc = new MyCountDownTimer_1(100, 100);
				mc.start();

			}
		});

		/**
		 * 微信好友
		 */
		tv_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// postShare uses the WEIXIN content that initSocialSDK registered; each listener
				// below differs only in the SHARE_MEDIA value.
				mController.postShare(SharePopUtils.this.activity,
						SHARE_MEDIA.WEIXIN, mShareListener);
				dismiss();
			}
		});
		/**
		 * 微信朋友圈
		 */
		tv_weixin_cirvcle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mController.postShare(SharePopUtils.this.activity,
						SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
				dismiss();
			}
		});
		/**
		 * QQ空间
		 */
		tv_qq_cirvcle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mController.postShare(SharePopUtils.this.activity,
						SHARE_MEDIA.QZONE, mShareListener);
				dismiss();
			}
		});
		/**
		 * 微博
		 */
		tv_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mController.postShare(SharePopUtils.this.activity,
						SHARE_MEDIA.SINA, mShareListener);
				dismiss();
			}
		});
		/**
		 * QQ好友
		 */
		tv_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mController.postShare(SharePopUtils.this.activity,
						SHARE_MEDIA.QQ, mShareListener);
				dismiss();
			}
		});

		/**
		 * 复制头条关键字
		 */
		tv_copy_linked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies copyContent, the constructor's copykeywords, using the older text-only
				// android.text.ClipboardManager API.
				Toast.makeText(SharePopUtils.this.context, "复制成功",
						Toast.LENGTH_SHORT).show();
				ClipboardManager clip = (ClipboardManager) SharePopUtils.this.context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(copyContent);

				dismiss();
			}
		});

	}

	/**
	 * 显示popwindow
	 * 
	 * @param parent
	 *            parent
	 * @return mController
	 */
	public UMSocialService showPopupWindow(View parent) {

		// Toggles the popup. If it is hidden, it is shown at the bottom, centred, and mController
		// is returned. If it is already showing, it is dismissed and null is returned, so callers
		// must handle null.
		if (!this.isShowing()) {
			// 在屏幕底部水平居中显示，没有偏移量（81）
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return mController;
		} else {
			this.dismiss();
		}
		return null;
	}

	// 友盟分享

	/**
	 * 各分享平台的初始化
	 */
	private void initSocialSDK(String shareurl, String title, String content,
			String imgageUrl, String copyContent) {

		// For each platform, registers an SSO handler with addToSocialSDK and a content object
		// carrying the same text, title and target URL. The image is imgageUrl when it is
		// non-null; otherwise the image is the bundled R.drawable.ic_share. Example: with
		// imgageUrl null, all five platforms share ic_share.
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		/** QQ好友分享设置 */
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId,
				appKey);
		qqSsoHandler.addToSocialSDK();
		/* QQ分享 */
		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享文字
		qqShareContent.setShareContent(content);
		// 设置分享标题
		qqShareContent.setTitle(title);
		// 设置分享图片，参数2为图片的url地址
		if (imgageUrl != null) {
			qqShareContent.setShareImage(new UMImage(activity, imgageUrl));
		} else {

			qqShareContent.setShareImage(new UMImage(activity,
					R.drawable.ic_share));
		}

		qqShareContent.setTargetUrl(shareurl);
		mController.setShareMedia(qqShareContent);

		/* QQ空间 */
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				"YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent(content);
		// 设置标题和点击消息的跳转URL
		qzone.setTitle(title);
		qzone.setTargetUrl(shareurl);

		if (imgageUrl != null) {
			qzone.setShareImage(new UMImage(activity, imgageUrl));
		} else {

			qzone.setShareImage(new UMImage(activity, R.drawable.ic_share));
		}

		mController.setShareMedia(qzone);

		// 微信分享的参数
		String appID = "YOUR_WEIXIN_APP_ID";
		String secret = "YOUR_WEIXIN_APP_SECRET";

		/**
		 * 初始化微信好友
		 */
		UMWXHandler wxHandler = new UMWXHandler(activity, appID, secret);
		// Turns off the SDK's image-compression toast for the WeChat friends handler.
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();

		// 设置微信分享参数
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(content);
		// 设置分享标题
		weixinContent.setTitle(title);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(shareurl);
		// 设置分享图片
		if (imgageUrl != null) {
			weixinContent.setShareImage(new UMImage(activity, imgageUrl));
		} else {
			weixinContent
					.setShareImage(new UMImage(activity, R.drawable.ic_share));
		}

		mController.setShareMedia(weixinContent);

		/**
		 * 微信朋友圈
		 */
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, secret);
		// The second WeChat handler uses the same appID and secret as the first; setToCircle(true)
		// directs it to WEIXIN_CIRCLE instead of WEIXIN.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置微信朋友圈分享参数
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// 设置朋友圈标题
		circleMedia.setTitle(title);
		// 设置朋友圈分享图片
		if (imgageUrl != null) {
			circleMedia.setShareImage(new UMImage(activity, imgageUrl));
		} else {
			circleMedia.setShareImage(new UMImage(activity,
					R.drawable.ic_share));
		}

		circleMedia.setTargetUrl(shareurl);
		mController.setShareMedia(circleMedia);

		// The Sina handler is built from the Activity alone, with no key arguments, unlike the QQ,
		// QZone and WeChat handlers.
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(activity);
		sinaSsoHandler.addToSocialSDK();
		// 设置新浪分享参数
		SinaShareContent sinaShareContent = new SinaShareContent();
		// 设置文本
		sinaShareContent.setShareContent(content);
		// 设置标题
		sinaShareContent.setTitle(title);
		if (imgageUrl != null) {
			sinaShareContent.setShareImage(new UMImage(activity, imgageUrl));
		} else {
			sinaShareContent.setShareImage(new UMImage(activity,
					R.drawable.ic_share));
		}
		sinaShareContent.setTargetUrl(shareurl);
		mController.setShareMedia(sinaShareContent);

	}

	/**
	 * 自定义监听的实现
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// A code of 200 counts as success: it shows a toast and dismisses the popup. Any other
			// code shows only the failure toast.
			if (eCode == 200) {
				Toast.makeText(SharePopUtils.this.activity, "分享成功",
						Toast.LENGTH_SHORT).show();
				SharePopUtils.this.dismiss();
			} else {
				Toast.makeText(SharePopUtils.this.activity, "分享失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 提供一个带参数的倒计时构造函数
	 * 
	 */
	class MyCountDownTimer extends CountDownTimer {

		/**
		 * 参数 millisInFuture The number of millis in the future from the call to
		 * {@link #start()} until the countdown is done and {@link #onFinish()} is
		 * called.
		 * countDownInterval The interval along the way to receive
		 * {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 实现其中的两个方法onTick-在倒数的时候会被不断调用，onFinish-在完成的时候被调用
		 */
		@Override
		public void onFinish() {
			// 显示半透明背景
			rl_bg.setBackgroundColor(Color.parseColor("#82000000"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * 提供一个带参数的倒计时构造函数
	 * 
	 */
	class MyCountDownTimer_1 extends CountDownTimer {

		/**
		 * 参数 millisInFuture The number of millis in the future from the call to
		 * {@link #start()} until the countdown is done and {@link #onFinish()} is
		 * called.
		 * countDownInterval The interval along the way to receive
		 * {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer_1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 实现其中的两个方法onTick-在倒数的时候会被不断调用，onFinish-在完成的时候被调用
		 */
		@Override
		public void onFinish() {

			// Runs 100 ms after cancel, once the dismiss animation on rl_bg has started.
			SharePopUtils.this.dismiss();

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
