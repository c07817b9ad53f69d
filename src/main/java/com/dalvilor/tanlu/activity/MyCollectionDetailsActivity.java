/*
 * Shows one article in a WebView and lets the user collect it, praise it or share it. onCreate
 * shows a loading dialog and asks the server for the article by the intent's id. On success,
 * setDate loads the article URL and, for a logged-in user, asks for the collect/praise status. The
 * bottom buttons send toggle requests built from the same id and update article_Status and the
 * icons from the reply. The share button either opens a share popup, using a shortened link when
 * logged in, or reloads the page once the user has followed links.
 */
package com.dalvilor.tanlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Article;
import com.dalvilor.tanlu.bean.Article_Status;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SharePopUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionDetailsActivity extends Activity implements View.OnClickListener {
	private WebView webview_collection;
	private LinearLayout layout_left_close,layout_collection_shoucang,layout_collection_zan,layout_collection_share,layout_bottom;
	private TextView tv_praisenum;
	/**
	 * Article id taken from the intent extra "id". It is sent as "id" in the status, collect and
	 * praise requests, and as "articleid" in the detail request.
	 */
	private String id;
	/**
	 * Filled from the detail response. url_article is the base page URL; conver holds the
	 * article's cover and goes to the share popup with title and summary.
	 */
	private String url,title,conver,summary;
	private ImageView iv_collection,tv_share_iv;
	private User user;
	/**
	 * When it is "-1", setDate hides the praise and share buttons and shows the article as
	 * collected without asking the server; any other value leads to a status request.
	 */
	private String isdel;
	/**
	 * Stays null until the status request succeeds or isdel is "-1". While it is null, collect and
	 * praise clicks do nothing.
	 */
	private Article_Status article_Status;
	/**
	 * When it is "1", links open with no counting and the share button always reloads the page.
	 */
	private String isexternalurl;
	private int praisenum;
	private TanluCApplication tanluApplication;
	private CustomProgress progress;
	/**
	 * Number of moves to a new URL inside a non-external article. While it is above zero, the
	 * share button reloads instead of sharing.
	 */
	public int count = 0;
	/**
	 * Last URL followed in shouldOverrideUrlLoading, so loading the same URL twice in a row counts
	 * once.
	 */
	private String afterUrl = "";
	private String url_article;
	/**
	 * Request code used when LoginActivity is started from a collect or praise click.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Used only by getUrl; every other request builds its own HttpUtils.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up until the WebView reports 100% progress, or until the detail request
		// finds no article or fails.
		setContentView(R.layout.activity_my_collection_details);
		// On a fresh activity progress is always null here, so the dialog is always shown.
		if (progress == null) {
			progress = CustomProgress.show(MyCollectionDetailsActivity.this,"正在努力加载...", true);
		}
		id = getIntent().getStringExtra("id");
		InitView();
		// InitView must run first because the asynchronous callbacks write to the views it looks
		// up.
		getArticleDetails();
	}
	/**
	 * Called only from the detail-request success, after url_article, isdel, isexternalurl and
	 * praisenum have been copied from the article.
	 */
	public void setDate(){		
		tanluApplication=(TanluCApplication)this.getApplication();
		user=tanluApplication.getUser_2();
		if (user!=null) {
			url = url_article + "&source=android"+"&userid=" + user.getUserid();
		}		
		// JavaScript is enabled before loadUrl so that scripts run on the first page load.
		webview_collection.getSettings().setJavaScriptEnabled(true); 
		webview_collection.setWebChromeClient(new MyWebChromeClient());
		// Adds the source and, if logged in, the user id, e.g. url_article "…?id=5" with user 12
		// gives "…?id=5&source=android&userid=12".
		if (user != null) {
			url = url_article + "&source=android"+"&userid=" + user.getUserid();
		}else{
			url = url_article + "&source=android";
		}
		webview_collection.loadUrl(url);
		// Returning true and calling loadUrl itself keeps every followed link in this WebView
		// instead of handing it to another app.
		webview_collection.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if ("1".equals(isexternalurl)) {
					view.loadUrl(url); 
				} else {
					// count tracks how far the user has navigated away from the article page
					if (!afterUrl.equals(url)) {
		                count++;
		            } 
					afterUrl = url;
					view.loadUrl(url); 
					// Once the user leaves the article page, the collect icon and praise count are
					// hidden and the share icon becomes a refresh icon. Going back does not
					// restore them.
					iv_collection.setVisibility(View.GONE);
					tv_praisenum.setVisibility(View.GONE);
					tv_share_iv.setImageResource(R.drawable.collection_refersh);
				}
				
				return true;
			}			
		});	
		
		// External articles start in the same refresh-only mode, with no collect icon or praise
		// count.
		if ("1".equals(isexternalurl)) {
			iv_collection.setVisibility(View.GONE);
			tv_praisenum.setVisibility(View.GONE);
			tv_share_iv.setImageResource(R.drawable.collection_refersh);
		}
		
		if (user != null) {
			// Builds a local status with iscollect "1" so a collect click sends a cancel request;
			// no server status is fetched in this case.
			if ("-1".equals(isdel)) {
				layout_collection_zan.setVisibility(View.INVISIBLE);
				layout_collection_share.setVisibility(View.INVISIBLE);
				iv_collection.setImageResource(R.drawable.collection_ico_yes);
				article_Status = new Article_Status();
				article_Status.iscollect ="1";
				
			}else if ("0".equals(isdel)) {
				getArticle_Status();
			}else{
				getArticle_Status();
			}		
		}	
		// Shows the count from the detail response, e.g. 7 becomes "7".
		tv_praisenum.setText(""+ praisenum);
	}
	/**
	 * Binds the views and sends clicks on the close, collect, praise and share layouts to onClick;
	 * layout_bottom gets no listener.
	 */
	private void InitView() {
		webview_collection = (WebView) findViewById(R.id.webview_collection);
		layout_left_close = (LinearLayout) findViewById(R.id.layout_left_close);
		layout_collection_shoucang = (LinearLayout) findViewById(R.id.layout_collection_shoucang);
		layout_collection_zan = (LinearLayout) findViewById(R.id.layout_collection_zan);
		layout_collection_share = (LinearLayout) findViewById(R.id.layout_collection_share);
		tv_praisenum = (TextView) findViewById(R.id.tv_praisenum);
		layout_bottom=(LinearLayout)findViewById(R.id.layout_bottom);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		tv_share_iv = (ImageView) findViewById(R.id.tv_share_iv);
		layout_left_close.setOnClickListener(this);
		layout_collection_shoucang.setOnClickListener(this);
		layout_collection_zan.setOnClickListener(this);
		layout_collection_share.setOnClickListener(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// First passes the result to the Umeng SSO handler registered for this request code, so
		// that a Sina share login can finish.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {	
		case SCANNIN_GREQUEST_CODE:
			// After a successful login the user is read again and the status is fetched, so the
			// icons match the new account.
			if (resultCode == RESULT_OK) {
				if (tanluApplication == null) {
					tanluApplication = (TanluCApplication) this.getApplication();
				}
				user = tanluApplication.getUser_2();
				getArticle_Status();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left_close:
			finish();
			break;
		case R.id.layout_collection_shoucang:
			if (user==null) {
				Intent intent_login=new Intent(MyCollectionDetailsActivity.this,LoginActivity.class);
				startActivityForResult(intent_login, SCANNIN_GREQUEST_CODE);
				return;
			}
			// A null status, for example while the status request is still pending or after it
			// failed, makes the click do nothing.
			if (article_Status!=null) {
				if ("1".equals(article_Status.iscollect)) {
					SubmitCancleCollect();
				}else {
					SubmitCollect();
				}
			}
			break;
		case R.id.layout_collection_zan:
			if (user==null) {
				Intent intent_login=new Intent(MyCollectionDetailsActivity.this,LoginActivity.class);
				startActivityForResult(intent_login, SCANNIN_GREQUEST_CODE);
				return;
			}
			if (article_Status!=null) {
				if ("1".equals(article_Status.ispraise)) {
					SubmitCanclePraisenum();
				}else {
					SubmitPraisenum();
				}
			}
			break;
		case R.id.layout_collection_share:
			// External article: always reload. Otherwise, share while still on the article page
			// (count 0) and reload after links have been followed.
			if ("1".equals(isexternalurl)) {
				webview_collection.reload();
			}else{
				if (count == 0) {
					// Anonymous users share the long URL at once. Logged-in users add shareuserid
					// and wait for a short link from getUrl.
					if (user==null) {
						String url = url_article +"&sharesource=android";
						SharePopUtils morePopWindow = new SharePopUtils(MyCollectionDetailsActivity.this,url,title,summary,conver,null);
						morePopWindow.showPopupWindow(findViewById(R.id.bottom_line));
					}else {
						String url = url_article + "&sharesource=android"+"&shareuserid=" + user.getUserid();
						getUrl(url);
					}
				} else {
					webview_collection.reload();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Wraps the share URL as {"url": …, "channel": "android"}, URL-encodes the JSON as UTF-8 and
	 * passes it to the short-URL endpoint. The url parameter is then reused as the request
	 * address.
	 */
	public void getUrl(String url){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", url);
			jsonObject.put("channel", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.SYSTEM_SHORTURL, MyCollectionDetailsActivity.this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Identical GETs within 10000 ms may be answered from the xUtils cache.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					// Status "0" carries the short link under "shorturl"; any other status shows
					// the server's msg. A missing key throws a JSONException, which is only
					// printed.
					if (status.equals("0")) {
						String shorturl = jsonObject.getString("shorturl").toString();
						SharePopUtils morePopWindow = new SharePopUtils(MyCollectionDetailsActivity.this,shorturl,title,summary,conver,null);
						morePopWindow.showPopupWindow(findViewById(R.id.bottom_line));
					}else{
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through WebView history while there is any, else closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (webview_collection.canGoBack()) {
				webview_collection.goBack();
				return true;
			} else {
				// No WebView history is left, so the count is lowered and the screen finishes
				// before the default back handling runs.
				count = count-1;
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog still attached to this finishing activity.
		if (progress!=null&&progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only full progress closes the dialog; partial updates leave it showing.
			if (newProgress == 100) { 
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	/**
	 * Sends a praise request with the article id and the current date, wrapped by
	 * Params.AccountRedpacket into the query built by DefineUtil.getUriParam.
	 */
	public void SubmitPraisenum() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ARTICLE_PRAISE,MyCollectionDetailsActivity.this, params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10000);
		// Reuses the dialog after the page has loaded: it resets the message view (id message) and
		// shows it again instead of making a new dialog.
		if (progress == null){
			progress = CustomProgress.show(MyCollectionDetailsActivity.this, "正在加载...",true);
		} else {
			TextView textView = (TextView) progress.findViewById(R.id.message);
			textView.setText("正在加载...");
			progress.show();
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "点赞" + responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						Drawable drawable= getResources().getDrawable(R.drawable.zan_ico_yes);
						// setCompoundDrawables uses the bounds exactly as given, so they are set
						// to the drawable's minimum size first.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tv_praisenum.setCompoundDrawables(drawable, null, null, null);
						// Takes the new total from the server rather than adding one locally, and
						// keeps the field in step for later use.
						String praisenum_new = jsonObject.getString("praisenum");
						praisenum = Integer.valueOf(praisenum_new);
						tv_praisenum.setText(praisenum_new);
						// article_Status is not null here, because onClick sends this request only
						// when it is set.
						article_Status.ispraise ="1";
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(MyCollectionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so the dialog closes after success, after an error status and
				// after a parse failure.
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(MyCollectionDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Same as SubmitPraisenum but with the cancel endpoint. On success it sets the empty-heart
	 * icon and ispraise "0".
	 */
	public void SubmitCanclePraisenum() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ARTICLE_CANCLE_PRAISE,MyCollectionDetailsActivity.this, params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10000);
		if (progress == null){
			progress = CustomProgress.show(MyCollectionDetailsActivity.this, "正在加载...",true);
		} else {
			TextView textView = (TextView) progress.findViewById(R.id.message);
			textView.setText("正在加载...");
			progress.show();
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "取消点赞" + responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						Drawable drawable= getResources().getDrawable(R.drawable.zan_ico_no);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tv_praisenum.setCompoundDrawables(drawable, null, null, null);
						// This local variable hides the field, so the praisenum field keeps its
						// earlier value while the label shows the server's count.
						String  praisenum = jsonObject.getString("praisenum");
						tv_praisenum.setText(praisenum);
						article_Status.ispraise ="0";
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(MyCollectionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					// This is inside the try, so the catch also closes the dialog when the body is
					// not JSON. The same holds in both collect methods.
					if (progress!=null&&progress.isShowing()) {
						progress.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (progress!=null&&progress.isShowing()) {
						progress.cancel();
					}
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(MyCollectionDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Collect request built like the praise request. On status "0" it switches the icon to
	 * collected and sets iscollect to "1".
	 */
	public void SubmitCollect() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ARTICLE_COLLECTION,MyCollectionDetailsActivity.this, params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10000);
		if (progress == null){
			progress = CustomProgress.show(MyCollectionDetailsActivity.this, "正在加载...",true);
		} else {
			TextView textView = (TextView) progress.findViewById(R.id.message);
			textView.setText("正在加载...");
			progress.show();
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "收藏" + responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						iv_collection.setImageResource(R.drawable.collection_ico_yes);
						article_Status.iscollect ="1";
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(MyCollectionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					if (progress!=null&&progress.isShowing()) {
						progress.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (progress!=null&&progress.isShowing()) {
						progress.cancel();
					}
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(MyCollectionDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Reverse of SubmitCollect: on status "0" it shows the not-collected icon and sets iscollect
	 * to "0".
	 */
	public void SubmitCancleCollect() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ARTICLE_CANCEL_COLLECTION,MyCollectionDetailsActivity.this, params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10000);
		if (progress == null){
			progress = CustomProgress.show(MyCollectionDetailsActivity.this, "正在加载...",true);
		} else {
			TextView textView = (TextView) progress.findViewById(R.id.message);
			textView.setText("正在加载...");
			progress.show();
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "取消收藏" + responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						iv_collection.setImageResource(R.drawable.collection_ico_no);
						article_Status.iscollect ="0";
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(MyCollectionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					if (progress!=null&&progress.isShowing()) {
						progress.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (progress!=null&&progress.isShowing()) {
						progress.cancel();
					}
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(MyCollectionDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Fetches whether the current user has praised or collected the article. Unlike the toggle
	 * requests, it shows no dialog.
	 */
	public void getArticle_Status() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ARTICLE_STATUS,MyCollectionDetailsActivity.this, params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "是否收藏、是否点赞" + responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						String jsonString = JsonMsg.getJsonArray(responseInfo.result, "articlestatus");
						// Replaces the whole status object. If parsing gives null, the icons stay
						// as they were and later collect and praise clicks are ignored.
						article_Status  = JsonUtils.parse(jsonString, Article_Status.class);	
						if (article_Status!=null) {
							// Any value but "1", including null, shows the not-praised icon; the
							// same rule applies to iscollect below.
							if("1".equals(article_Status.ispraise)){
								Drawable drawable= getResources().getDrawable(R.drawable.zan_ico_yes);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_praisenum.setCompoundDrawables(drawable, null, null, null);
							}else{
								Drawable drawable= getResources().getDrawable(R.drawable.zan_ico_no);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_praisenum.setCompoundDrawables(drawable, null, null, null);
							}
							if ("1".equals(article_Status.iscollect)) {
								iv_collection.setImageResource(R.drawable.collection_ico_yes);
							} else {
								iv_collection.setImageResource(R.drawable.collection_ico_no);
							}
						}
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(MyCollectionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyCollectionDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * First request of the screen. The detail is parsed from the "detail" key of the response, and
	 * on success setDate continues the loading.
	 */
	public void getArticleDetails() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("articleid", id);
			json.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ARTICLE_DETAIL,MyCollectionDetailsActivity.this, params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10000);
		Log.i("TAG", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						String jsonString = JsonMsg.getJsonArray(responseInfo.result, "detail");
						Article article  = JsonUtils.parse(jsonString, Article.class);
						// A null article is reported as deleted; the dialog is closed and the
						// WebView stays empty.
						if (article==null) {
							if (progress!=null&&progress.isShowing()) {
								progress.cancel();
							}
							Toast.makeText(MyCollectionDetailsActivity.this, "该文章已被删除", Toast.LENGTH_SHORT).show();
						}else {
							url_article=article.detailurl;
							title=article.title;
							conver=article.cover;
							summary=article.summary;
							isdel=article.isdel;
							isexternalurl=article.isexternalurl;
							praisenum=article.praisenum;
							setDate();
						}
					} else {
						if (progress!=null&&progress.isShowing()) {
							progress.cancel();
						}
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(MyCollectionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure closes the dialog here because the WebView will never reach
				// full progress.
				if (progress!=null&&progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(MyCollectionDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
