/*
 * Shows one web page in a WebView and chooses which page and title from the intent's wbid, url,
 * titlename and name extras. A time value is appended to the passed url before loading. When
 * isshare is "1", a title-bar button opens a share popup built from four more extras. Link taps
 * are intercepted: job-detail links open JobDetailActivity2, appclick/share links are parsed into
 * share arguments for ShareUtil.Share, and any other link is loaded in the same view. A progress
 * dialog is shown in onCreate and closed when loading reaches 100 or the activity is destroyed,
 * and back steps through page history before leaving.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalvilor.tanlu.util.ShareUtil;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SharePopUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

/**
 * Needed because onCreate enables JavaScript on the WebView settings.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebxyActivity extends BaseActivity {

	private WebView webview;
	private String url;
	private String bannerName;
	private CustomProgress progress;
	private int wbid;// 4是红包的通知
	private ImageView right_icon;// 分享键
	private String sharetitle;
	private String sharelogo;
	private String sharemark;
	private String shareurl;
	private String titleName;
	/**
	 * Its millisecond value is appended to url, so each opening requests a different address.
	 */
	private Date date;
	/**
	 * When this equals "GuideActivity", leaving by the left icon or the back key also starts
	 * MainActivity.
	 */
	private String isfinish;

	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Stays up until MyWebChromeClient sees progress 100 or onDestroy dismisses it.
		progress = CustomProgress.show(WebxyActivity.this, "正在努力加载...",
				true);
		wbid = getIntent().getIntExtra("wbid", 0);
		titleName = getIntent().getStringExtra("titlename");
		isfinish = getIntent().getStringExtra("isfinish");
		// 根据传过来的值 显示不同的url
		url = getIntent().getStringExtra("url");// 得到调的地址
		Log.e("TAG", "" + url);
		// 得到需要分享的4个值 并初始化图片
		String isshare = getIntent().getStringExtra("isshare");
		// 1,可以点击分享
		if ("1".equals(isshare)) {
			// These four fields and right_icon are only set when isshare is "1"; otherwise the
			// button keeps its layout visibility and gets no listener.
			sharetitle = getIntent().getStringExtra("sharetitle");
			sharelogo = getIntent().getStringExtra("sharelogo");
			sharemark = getIntent().getStringExtra("sharemark");
			shareurl = getIntent().getStringExtra("shareurl");
			right_icon = (ImageView) findViewById(R.id.right_icon);
			right_icon.setVisibility(View.VISIBLE);// 设置显示按钮
			right_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePopUtils morePopWindow = new SharePopUtils(
							WebxyActivity.this, shareurl, sharetitle,
							sharemark, sharelogo, null);
					morePopWindow.showPopupWindow(findViewById(R.id.bottom_line));
				}
			});
		}
		date = new Date();
		if (url != null) {
			// 追加时间戳参数
			if (url.contains("?")) {
				url += "&" + date.getTime();
			} else {
				url += "?date=" + date.getTime();
			}
		}

		bannerName = getIntent().getStringExtra("name");

		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// wbid 4 loads the passed url, 2 and 1 load fixed addresses and ignore url, 3 takes its
		// title from titlename, and any other value takes it from the name extra; in the last two
		// branches nothing is loaded when url is null.
		if (wbid == 4) {
			setTitleBar("红包详情");
			webview.loadUrl(url);
		} else if (wbid == 2) {
			setTitleBar("用户协议");
			webview.loadUrl("http://m.site.example/system/about-2?source=android");
		} else if (wbid == 1) {
			setTitleBar("关于探鹿");
			webview.loadUrl("http://m.site.example/system/about-1?source=android");
		} else if (wbid == 3) {
			setTitleBar(titleName);
			if (url != null || "".equals(url)) {
				webview.loadUrl(url);
			}
		} else {
			if (url != null || "".equals(url)) {
				setTitleBar(bannerName);
				webview.loadUrl(url);
			}
		}

		WebSettings webSettings = webview.getSettings();
		// Set on the same settings object after loadUrl has already been called.
		webSettings.setAllowFileAccess(true);

		webview.setWebChromeClient(new MyWebChromeClient());
		// Every link returns true, so the WebView never navigates on its own and ordinary links
		// are reloaded here with view.loadUrl.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("TAG", url);
				if (url.indexOf("job/detail/") != -1) {
					// For ".../job/detail/123.html" this takes the text after the last "/" up to
					// ".html", giving "123"; the url must contain ".html" after its last slash for
					// these bounds to be valid.
					String jobId = url
							.substring(url.lastIndexOf("/") + 1, url.indexOf(".html"));
					if (jobId != null && !"".equals(jobId)) {
						startActivity(new Intent(WebxyActivity.this, JobDetailActivity2.class).putExtra("jobId", jobId));
					}
				} else if (url.indexOf("appclick/share") != -1) {
					String shareurl = null;
					String title = null;
					String content = null;
					String icon = null;
					// Takes the query after the last "?" and splits it on "&". Each pair is tested
					// by substring in the order shareurl, title, content, icon, so the first key
					// name it contains wins. The value after its first "=" is URL-decoded as
					// UTF-8, and keys not found stay null.
					String url1 = url.substring(url.lastIndexOf("?") + 1);
					String[] strArray = url1.split("&");
					if (strArray.length > 0) {
						for (int i = 0; i < strArray.length; i++) {
							if (strArray[i].indexOf("shareurl") != -1) {
								shareurl = strArray[i].substring(strArray[i]
										.indexOf("=") + 1);
								try {
									shareurl = URLDecoder.decode(shareurl,
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else if (strArray[i].indexOf("title") != -1) {
								title = strArray[i].substring(strArray[i]
										.indexOf("=") + 1);
								try {
									title = URLDecoder.decode(title, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else if (strArray[i].indexOf("content") != -1) {
								content = strArray[i].substring(strArray[i]
										.indexOf("=") + 1);
								try {
									content = URLDecoder.decode(content,
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else if (strArray[i].indexOf("icon") != -1) {
								icon = strArray[i].substring(strArray[i]
										.indexOf("=") + 1);
								try {
									icon = URLDecoder.decode(icon, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					}
					Log.e("TAG", " " + title + "  " + content + "   " + shareurl);
					// The share text is content with shareurl appended directly after it.
					ShareUtil.Share(shareurl, WebxyActivity.this, title, content+shareurl, null, null);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		});
	}

	/**
	 * MainActivity is started before the base class handles the click.
	 */
	@Override
	public void onLeftIconClick(View v) {
		if ("GuideActivity".equals(isfinish)) {
			Intent mIntent = new Intent(this, MainActivity.class);
			startActivity(mIntent);
		}
		super.onLeftIconClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks WebView history. With no history it finishes the activity, starts
		// MainActivity when opened from the guide, and returns false; any other key goes to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				this.finish();
		}
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if ("GuideActivity".equals(isfinish)) {
			Intent mIntent = new Intent(this, MainActivity.class);
			startActivity(mIntent);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Covers a page that was left before its progress reached 100.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Closes the shared progress dialog once a page reports 100 percent.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {

			// 当读取到100%时，关闭进度条
			if (newProgress == 100) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
			super.onProgressChanged(view, newProgress);
		}

	}
}
