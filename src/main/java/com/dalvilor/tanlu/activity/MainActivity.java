/*
 * Hosts the app's four-tab bottom navigation, and on launch sends users to a guide screen instead
 * when this is the first run or when DefineUtil asks for it. Otherwise it logs in with stored
 * credentials, and a reply leads to fetching push tags. Those tags go into a shared set, and a
 * Handler message hands the set to the push SDK, with a delayed retry on timeout. Separately it
 * asks the server for the latest version and compares it with the installed versionName. It then
 * offers a download whose file is installed only if its package name and signatures match this
 * app. A static reference and an EventBus registration let other code reach the activity and
 * toggle a badge.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.location.LocationClient;
import com.baifendian.mobile.BfdAgent;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckUpdate;
import com.dalvilor.tanlu.bean.FirstEvent;
import com.dalvilor.tanlu.bean.Tags;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.fragment.DiscoverFragment;
import com.dalvilor.tanlu.fragment.HomeFragment;
import com.dalvilor.tanlu.fragment.MeFragment;
import com.dalvilor.tanlu.fragment.NearBarFragment;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.receiver.MyNetReceiver;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CommonProgressDialog;
import com.dalvilor.tanlu.view.Update_AlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements NearBarFragment.OnHeadlineSelectedListener {
	/**
	 * Key pair read by the OSS token generator in initUpload to sign each request the shared
	 * client makes.
	 */
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String screctKey = "YOUR_OSS_SECRET_KEY";
	/**
	 * Process-wide OSS client shared through this static field; initUpload reconfigures it on
	 * every onCreate, including launches that finish straight away for the guide.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private TanluCApplication tanluApplication;
	/**
	 * Static handle to the running instance, set in onCreate and cleared in onDestroy only while
	 * it still points to this instance, so an older instance being destroyed does not unset a
	 * newer one.
	 */
	public static MainActivity mainActivity;
	@ViewInject(R.id.tabhost)
	public FragmentTabHost mTabHost;
	/**
	 * Tabs are defined by index across fragmentArray, iconArray and titleArray; setupTabView and
	 * getTabItemView read all three with the same index, so they must keep the same length and
	 * order.
	 */
	private Class fragmentArray[] = { HomeFragment.class,
			NearBarFragment.class, DiscoverFragment.class, MeFragment.class };
	// 保持交互状态图标
	private int iconArray[] = { R.drawable.icon_one, R.drawable.icon_two,
			R.drawable.icon_three, R.drawable.icon_four };
	/**
	 * Titles double as tab tags, which is how onArticleSelected finds the first tab by its title
	 * string.
	 */
	private String titleArray[] = { "首页", "工作","发现","我"
	};
	/**
	 * Badge view of the last tab (index 3), captured in getTabItemView and shown or hidden by
	 * onEventMainThread.
	 */
	private ImageView red_point;
	private Boolean theFirst;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	/**
	 * Created only when this is not the first launch; messages 0 and 1 both end in initPush with
	 * the shared tag set.
	 */
	private Handler handler;

	/* 类升级 */
	private CheckUpdate checkUpdate;
	/**
	 * Stays empty if the package lookup fails; compareVersions then sees one empty component,
	 * which fails to parse and compares as text, so "" against "1.0" is negative and the update
	 * dialog appears.
	 */
	private String currentVersion = "";
	private Update_AlertDialog update_AlertDialog;
	/**
	 * Handle of the running APK download, which the progress dialog's cancel listener uses to stop
	 * it.
	 */
	private HttpHandler<File> download;
	/* httpUtils Config */
	final private HttpUtils httpUtils = new HttpUtils();
	private User user;
	private String userid;
	private String usertoken;
	private String imToken;

	/**
	 * Horizontal progress dialog for the APK download; it is built on the first showDialog call
	 * and reused after that.
	 */
	private CommonProgressDialog mDialog;
	private ProgressDialog pd;

	/**
	 * Preferences must be opened before the first-run check, and the window feature must be
	 * requested before setContentView, which the platform enforces.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        BfdAgent.onInit(this, "YOUR_BFD_APP_KEY", "360 Mobile Assistant", "http", true);
		mainActivity = this;
		// Registers for FirstEvent delivery; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		shared = this.getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		editor = shared.edit();
		tanluApplication = (TanluCApplication) this.getApplication();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		
		initUpload();
		// Defaults to true, so a fresh install sees the guide; the flag is written false before
		// the guide starts so later launches skip this branch.
		theFirst = shared.getBoolean("isFirst", true);
		if (theFirst) {
			// 第一次登陆
			Intent mIntent = new Intent(MainActivity.this,
					GuideActivity.class);
			editor.putBoolean("isFirst", false);
			editor.commit();
			this.startActivity(mIntent);
			// Marks the guide as shown for the rest of the process, so the next launch cannot
			// route to it again through the second branch.
			DefineUtil.GuideIsShow = true;
			finish();
		} else {
			// Shows the guide again when DefineUtil.isshow is 1 and at least one page URL is
			// present, but at most once per process because GuideIsShow is checked first.
			if (!DefineUtil.GuideIsShow && DefineUtil.isshow == 1
					&& DefineUtil.pageUrl != null && DefineUtil.pageUrl.size() > 0) {
				Intent mIntent = new Intent(MainActivity.this,
						GuideActivity.class);
				DefineUtil.GuideIsShow = true;
				this.startActivity(mIntent);
				finish();
			} else {
				try {
					// Reads the versionName of the package named here; getServerVersion later
					// compares it with the server's version string.
					PackageInfo packageInfo = getPackageManager().getPackageInfo(
							"com.dalvilor.tanlu.activity", 0);
					String versionCode = packageInfo.versionName;
					currentVersion = String.valueOf(versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Fills the @ViewInject field mTabHost from the layout; setupTabView needs it set
				// first.
				ViewUtils.inject(this);
				setupTabView();
				
				// Login and the version check are both asynchronous requests, so their replies may
				// arrive in either order.
				userLogin();

				// getServerVersion replaces this object with the parsed detail of the version
				// response.
				checkUpdate = new CheckUpdate();
				getServerVersion();
			}
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Both cases do the same thing: 0 arrives 30 seconds after a push-SDK timeout,
					// 1 is sent once the tags response has been parsed.
					switch (msg.what) {
					case 0:
						initPush(set);
						break;
					case 1:
						initPush(set);
						break;
					}
				}
			};
		}

	}
	
	/**
	 * Binds the tab host to the realtabcontent container and adds one tab per fragment class, each
	 * with a custom indicator view; the change listener then recolours the titles.
	 */
	@SuppressLint("ResourceAsColor")
	private void setupTabView() {
		// 实例化TabHost，设置Tab的属性
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		// Passing null removes the default dividers drawn between tab indicators.
		mTabHost.getTabWidget().setDividerDrawable(null);
		int count = fragmentArray.length;
		// 为每一个Tab按钮设置图标、文字和内容
		for (int i = 0; i < count; i++) {
			// 实例化一个TabSpec,设置Tab名称和View属性
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
                    .setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		
		mTabHost.setOnTabChangedListener(new OnTabChangedListener());
		
	}
	/**
	 * Inflates one bottom-nav item with its icon and title. Index 3 stores its badge view in the
	 * field. Index 2 shows its own badge while the isOne preference is still true and hands that
	 * view to DefineUtil.redPoint, so code elsewhere can hide it.
	 */
	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.tab_bottom_nav, null);
		ImageView imageView = (ImageView) view
                .findViewById(R.id.iv_icon);
		imageView.setImageResource(iconArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tv_icon);
		textView.setText(titleArray[index]);
		if (index == 3) {
			red_point = (ImageView) view.findViewById(R.id.red_point);
		}
        boolean isOne = shared.getBoolean("isOne", true);
        if (isOne && index == 2){
            // This local shadows the field, so only the index-3 badge is kept in red_point.
            ImageView red_point = (ImageView) view.findViewById(R.id.red_point);
            red_point.setVisibility(View.VISIBLE);
            DefineUtil.redPoint = red_point;
        }

		return view;
	}

    /**
     * EventBus calls this on the main thread; a positive message value shows the last tab's badge,
     * and zero or negative hides it.
     */
    public void onEventMainThread(FirstEvent event) {
        int msg = event.getMsg();
        if (msg > 0) {
            red_point.setVisibility(View.VISIBLE);
        } else {
            red_point.setVisibility(View.GONE);
        }
    }

	// 当Tab按钮被选中时触发的回调方法
	class OnTabChangedListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			mTabHost.setCurrentTabByTag(tabId);
			// Recolours every title after the switch so only the selected tab is highlighted.
			updateTab(mTabHost);

		}

	}

	/**
	 * Walks every indicator view, giving the current tab's title the tanlutitle colour and the
	 * rest gray; each indicator must contain a tv_icon view.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv_icon);
			if (tabHost.getCurrentTab() == i) {//选中
                tv.setTextColor(this.getResources().getColor(R.color.tanlutitle));
			} else {//不选中
                tv.setTextColor(this.getResources().getColor(R.color.gray));
			}
		}
	}


	/**
	 * Sends an auto-login only when both stored values exist; otherwise no request is made and
	 * this path never fetches push tags.
	 */
	public void userLogin() {
		userid = shared.getString("username", null);
		usertoken = shared.getString("password", null);
		if (userid != null && usertoken != null) {
			HttpUtils http = new HttpUtils();

			String url = DefineUtil.getUriParam(DefineUtil.USER_LOGIN_USERID,
					this, "");
			// The credentials travel as JSON, URL-encoded in UTF-8 and appended to the login URL
			// rather than sent in a body.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", userid);
				jsonObject.put("token", usertoken);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				url = url
						+ URLEncoder.encode(jsonObject.toString(),
								"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Sets this client's cache expiry to 10 seconds, so an identical GET inside that
			// window may be served from cache.
			http.configCurrentHttpCacheExpiry(10000);
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								user = (User) JsonUtils.parse(
										responseInfo.result.trim(), User.class);

								// A status of 0 stores the user in the application; with any other
								// status the push tags are still fetched.
								if (user != null && user.getStatus() == 0) {
									tanluApplication.setUser(user);
									getJpushTags();
								} else {
									getJpushTags();
								}

							} catch (IllegalStateException e) {
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("TAG", msg);
						}
					});
		}

	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/********** 获取极光推送标签 *********************/

    private Set<String> set = new HashSet<String>();
	/**
	 * Builds the tag request from the location saved under locationConfig, falling back to default
	 * values for any missing key.
	 */
	public void getJpushTags() {
		SharedPreferences sp = getApplication().getSharedPreferences(
				"locationConfig", MODE_PRIVATE);

		String address = sp.getString("address", "测试");
		String la = sp.getString("latitude", "39.915156");
		String lo = sp.getString("longitude", "116.405419");
		
		

		String url;

		Params params = new Params();
		// Coordinates are left out only when the stored address is the empty string; a missing
		// address takes a non-empty default, so the default coordinates are sent then.
		if ("".equals(address)) {
			url = DefineUtil.getUriParam(DefineUtil.JPUSH_TAGS, this);
		} else {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("la", la);
				jsonObject.put("lo", lo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			url = DefineUtil.getUriParam(DefineUtil.JPUSH_TAGS, MainActivity.this,
					params.jsonEncode(jsonObject));
		}
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {


					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", "访问服务器失败");
					}
					

					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							String errorMsg = jsonObject.getString("msg");
							if (!status.equals("0")) {
								Toast.makeText(MainActivity.this, errorMsg,
										Toast.LENGTH_LONG).show();
							} else {
								// Each tag's tagvalue is added to the shared set, which is never
								// cleared, so tags from earlier responses stay in it.
								String tagsResult = jsonObject.getString("tags");
								List<Tags> tagsList = JsonUtils.parseList(
										tagsResult, Tags.class);
								if (tagsList != null) {
									for (int i = 0; i < tagsList.size(); i++) {
										Tags tags = tagsList.get(i);
										set.add(tags.tagvalue);
									}
								}

								// Sends message 1 to the handler, which passes the accumulated set
								// to initPush.
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.sendToTarget();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/* 升级操作 */
	public void getServerVersion() {
		// The leading & assumes getUriParam's result already contains a query string.
		String url = DefineUtil
				.getUriParam(DefineUtil.SYSTEM_CAPPVERSION, this)
				+ "&ostype=c_android";
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", "访问服务器失败");
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							String msg = jsonObject.getString("msg");
							// A missing status, msg or detail key throws JSONException, and the
							// response is dropped after the stack trace is printed.
							String details = jsonObject.getString("detail");
							if (!status.equals("0")) {
								Toast.makeText(MainActivity.this, msg,
										Toast.LENGTH_LONG).show();
							} else {
								checkUpdate = (CheckUpdate) JsonUtils.parse(details, CheckUpdate.class);
								// compareVersions orders versionName strings by numeric components:
								// "1.2.0" against "1.3" is negative, so the dialog appears.
								if (checkUpdate.getVersion() != ""
										&& checkUpdate.getVersion() != null
										&& (compareVersions(currentVersion,
												checkUpdate.getVersion()) < 0)) {
									Log.i("TAG", checkUpdate.getUrl());
									showDialog(checkUpdate.getTips());

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}
	/**
	 * Compares dot-separated components from left to right, padding the shorter string with "0".
	 * Components compare as longs, and any pair that fails to parse compares as text. For example,
	 * "1.10" against "1.9" compares 10 with 9 and is positive, while "1.0" against "1" pads to 0
	 * and returns 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.valueOf(Long.parseLong(sa)).compareTo(Long.parseLong(sb));
			} catch (NumberFormatException e) {
				// Text comparison goes character by character: "1a" against "2" compares '1' with
				// '2' and is negative.
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Replaces any earlier update dialog. An update flag of "1" creates it with false, and any
	 * other value with true. The same flag makes the cancel button finish the activity and brings
	 * the dialog back after a failed download.
	 */
	public void showDialog(String tips) {
		if (update_AlertDialog != null) {
	          update_AlertDialog.dismiss();
	    }
		if (checkUpdate.getUpdate().equals("1")) {
			update_AlertDialog = new Update_AlertDialog(this, false);
		} else {
			update_AlertDialog = new Update_AlertDialog(this, true);
		}
		if (mDialog != null){
			if (mDialog.isShowing()) {
				update_AlertDialog.dismiss();
			} 
		}
		update_AlertDialog.setDate(tips);
		// The cancel listener stops whatever download the download field holds;
		// setCancelable(false) keeps the back key from cancelling the dialog.
		if (mDialog == null) {
			mDialog = new CommonProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					download.cancel();
				}
			});
			mDialog.setCancelable(false);
		}
		update_AlertDialog.setPositiveButton("立即更新", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On mobile data the user must confirm in a second dialog before the download
				// starts; on Wi-Fi it starts at once.
				boolean isWifiInfo = MyNetReceiver.IsWifiInfo(MainActivity.this);
				if (!isWifiInfo) {
					final MyAlertDialog mBuilder = new MyAlertDialog(MainActivity.this,
							0, "继续下载", "取消");
					mBuilder.setTitle("");
					mBuilder.setMessage("当前使用的是流量，是否继续下载？");
					mBuilder.setPositiveButton("", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mBuilder.dismiss();
							update_AlertDialog.dismiss();
							if (!mDialog.isShowing()){
								mDialog.show();
							}
							HttpUtils hu = new HttpUtils();
							// Downloads to the updateFile path inside the cache directory; the
							// same path is read back for the signature check and the install
							// intent.
							download = hu.download(checkUpdate.getUrl(), updateFile().getPath(),
									new RequestCallBack<File>() {
										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											mDialog.cancel();
											// Starts the installer only when the archive's package
											// name and signatures match this app; otherwise the
											// file stays in the cache and nothing is shown.
											if (isSignedLikeThisApp(updateFile().getPath())) {
												Intent intent = new Intent(
														"android.intent.action.VIEW");
												// A FileProvider content URI with a read grant lets
												// the installer open a file in this app's private
												// cache; the authority is the package name plus
												// .fileprovider.
												intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this,
														getPackageName() + ".fileprovider", updateFile()),
														"application/vnd.android.package-archive");
												intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												startActivity(intent);
											}
										}

										@Override
										public void onLoading(long total, long current, boolean isUploading) {
											super.onLoading(total, current,	isUploading);
											// Byte counts are narrowed to int for the dialog, so
											// they stay exact only up to Integer.MAX_VALUE.
											mDialog.setProgress((int) current);
											mDialog.setMax((int) total);
										}

										@Override
										public void onStart() {
											super.onStart();
										}

										@Override
										public void onFailure(HttpException arg0,
												String arg1) {
											mDialog.dismiss();
											Toast.makeText(MainActivity.this, "下载失败",
													Toast.LENGTH_SHORT).show();
											// A forced update stays in force: its dialog comes back.
											if (checkUpdate.getUpdate().equals("1")) {
												update_AlertDialog.show();
											}
										}
									});
						
						}
					});
					mBuilder.setNegativeButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBuilder.dismiss();
						}
					});
				}else{
					// Wi-Fi path: the same download, signature check and install as the confirmed
					// mobile-data path above.
					update_AlertDialog.dismiss();
					if (!mDialog.isShowing()){
						mDialog.show();
					}
					HttpUtils hu = new HttpUtils();
					download = hu.download(checkUpdate.getUrl(), updateFile().getPath(),
							new RequestCallBack<File>() {
								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									mDialog.cancel();
									if (isSignedLikeThisApp(updateFile().getPath())) {
										Intent intent = new Intent(
												"android.intent.action.VIEW");
										intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this,
												getPackageName() + ".fileprovider", updateFile()),
												"application/vnd.android.package-archive");
										intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										startActivity(intent);
									}
								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {
									super.onLoading(total, current,	isUploading);
									mDialog.setProgress((int) current);
									mDialog.setMax((int) total);
								}

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									mDialog.dismiss();
									Toast.makeText(MainActivity.this, "下载失败",
											Toast.LENGTH_SHORT).show();
									// A forced update stays in force: its dialog comes back.
									if (checkUpdate.getUpdate().equals("1")) {
										update_AlertDialog.show();
									}
								}
							});
					
				}
				
			}
		});
		// Dismissing is all that happens for an optional update; for flag "1" leaving the dialog
		// also closes the activity.
		update_AlertDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update_AlertDialog.dismiss();
				if (checkUpdate.getUpdate().equals("1")) {
					finish();
				}

			}
		});
	}

	/** The downloaded update, in this app's cache, where no other app can replace it before it is installed. */
	private File updateFile() {
		return new File(getCacheDir(), "updates/tanluCus.apk");
	}

	/**
	 * Reads the archive's signatures without installing it and compares them with this app's own.
	 * The result is false for an unparseable archive, an archive with no signatures, a different
	 * package name, or a failed lookup. Arrays.equals compares the two signature arrays element by
	 * element, so order matters.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.packageName.equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sets a thread policy that permits every operation on the calling thread. It then configures
	 * the shared OSS client with a private default ACL, access-key signing, 15-second connect and
	 * socket timeouts, and up to 50 connections.
	 */
	private void initUpload() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultHostId("oss-cn-qingdao.aliyuncs.com");
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			// Builds the string to sign: method, MD5, content type and date each followed by a
			// newline, then the headers and resource joined with no separator.
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});

		// Sets the client's reference time to the device clock, in epoch seconds, at the moment of
		// configuration.
		ossService
				.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConnections(50);
		ossService.setClientConfiguration(conf);

	}

	/**
	 * Push init is repeated on every resume, before the SDK's own resume call.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.init(getApplicationContext());
		JPushInterface.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mainActivity == this) {
			mainActivity = null;
		}
	}
	
	/**
	 * Returns true for the back key without calling super, so the back key never reaches
	 * onBackPressed. Other keys go to super. On the second press the location client is stopped
	 * before the process is killed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The window is two seconds from the press that showed the toast: presses at 0 and 1.5
			// seconds exit, while presses at 0 and 2.5 seconds each show the toast.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				LocationClient client = tanluApplication.getClient();
				if (client != null){
					client.stop();
				}
				// Kills this app's process after finish(), so everything else running in it ends
				// as well.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onArticleSelected(int position) {
		Log.e("TAG", "DKJF "+position);
		mTabHost.setCurrentTabByTag("首页");
		updateTab(mTabHost);
	}

	/******* 极光推送 *********/
    public void initPush(Set<String> setTags){

        if (tanluApplication.getUser_2() != null){
            int id = tanluApplication.getUser_2().getUserid();
            pushAlias = DefineUtil.JPUSH_MESSAGE+id;
        }else {

            pushAlias = null;
        }
        JPushInterface.setAliasAndTags(this, pushAlias, setTags, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs;

                // Code 6002 queues message 0 for 30 seconds later, so retries repeat for as long
                // as the SDK keeps returning it. Every result, success included, is then also
                // logged with its code.
                switch (code) {
                    case 0:
                        logs = "Set tag and alias success";
                        Log.i("TAG",
                                "设置alias ————————————————成功"
                                        + logs + alias);
                        break;
                    case 6002:
                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                        Log.i("TAG",
                                "设置alias ————————————————失败"
                                        + logs);
                        // retry after 30 seconds
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessageDelayed(msg,30*1000);
                        break;
                    default:
                        break;
                }
                logs = "Failed with errorCode = " + code;
                Log.e("TAG", logs);
            }

        });
    }
    /**
     * Alias passed to the push SDK by the latest initPush call.
     */
    private String pushAlias;

}
