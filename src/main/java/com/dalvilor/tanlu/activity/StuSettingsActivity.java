/*
 * Settings screen that shows the installed version and bound phone number, and routes taps to
 * password change, phone rebinding, update check, feedback, the about page and logout. On creation
 * it reads the installed version name and asks the server for the newest release. That reply
 * replaces checkUpdate, which drives both the new-version icon and the update dialog; the dialog
 * downloads an APK into the cache directory and hands it to the package installer. Rebinding the
 * phone first asks the server whether a withdrawal password is set, then verifies the entered
 * password before opening the rebinding screen under request code 2. Logout removes stored login
 * keys and replaces the JPush alias, and retries through handler after 60 seconds on timeout.
 */
package com.dalvilor.tanlu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckUpdate;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.receiver.MyNetReceiver;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CommonProgressDialog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.Update_AlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: 设置界面
 */
public class StuSettingsActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Editor over the "tanlu" preferences, used at logout to remove login keys; removals take
	 * effect only at commit().
	 */
	private SharedPreferences.Editor mEditor; 
	/**
	 * Shared by the version query and the password-set check, and each of them resets the cache
	 * expiry to 10 s before sending; the APK download and CheckPassword create their own
	 * instances.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private TextView tvChangePassword;//修改密码
	private LinearLayout tv_switch_account;//退出登录
	private LinearLayout ll_change_phone;//更换绑定手机
	private TextView tv_phone;//当前用户注册手机号
	private LinearLayout tvVersions;//检查更新
	private TextView tvFeedback;//意见反馈
	private TextView tvAboutUs;//关于我们
	private TanluCApplication tanluApplication;
	private User user;
	private TextView tv_version;//当前客户端版本号
	private SharedPreferences shared; 
	private CustomProgress progress;//请求对话框
	/**
	 * Stays null if the package lookup in onCreate throws.
	 */
	private String currentVersion;//当前客户端版本号
	/**
	 * onCreate fills this with an empty object, and the server reply replaces it; the update tap
	 * checks only for null, so a tap before the reply compares against the empty object.
	 */
	private CheckUpdate checkUpdate;//最新版客户端对象
	private CommonProgressDialog mDialog;//下载更新对话框
	private ImageView tv_new_ico;//新版本小图标
	private ProgressDialog pd;
	private Update_AlertDialog update_AlertDialog;
	/**
	 * Handle of the running APK download, reassigned on each start and cancelled from mDialog's
	 * cancel listener.
	 */
	private HttpHandler<File> download;//下载
	/**
	 * initPush always sets this to an empty string before passing it to JPush.
	 */
	private String pushAlias;
	/**
	 * Tip text kept from the password-set check when no password exists, so CheckPassword can
	 * reuse it when the server answers "-1".
	 */
	private String tips;
	/**
	 * Receives the what==0 retry posted by initPush's timeout branch; it is created at the end of
	 * onCreate.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_settings);
		setTitleBar("设置");

		// The application object holds the current user; null here hides the logout row in
		// InitView.
		tanluApplication = (TanluCApplication) getApplication();
		user = tanluApplication.getUser_2();
		shared = getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		mEditor = shared.edit();
		// 获取当前客户端版本号
		try { 
			// On NameNotFoundException the stack trace is printed and currentVersion stays null.
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.dalvilor.tanlu.activity", 0);
			String versionCode = packageInfo.versionName;
			currentVersion = String.valueOf(versionCode);
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		// Placeholder so the update click handler has an object before the server reply arrives.
		checkUpdate = new CheckUpdate();
		
		// Must run after the version lookup, because InitView prints currentVersion.
		InitView();
		//访问服务器获取新版本信息
		getServerVersion();
		// Only what==0 does anything, and it re-runs initPush; other message codes are ignored.
		handler =new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					initPush();
					break;
				default:
					break;
				}
			};
		};
		
	}

	/**
	 * Binds the rows and registers this activity as click listener for six of them; with no user
	 * the logout row is hidden and the phone text keeps its layout value.
	 */
	private void InitView() {
		tvChangePassword = (TextView) findViewById(R.id.tv_change_password);// 修改密码
		tvVersions = (LinearLayout) findViewById(R.id.container_versions);// 检查更新
		tvFeedback = (TextView) findViewById(R.id.tv_feedback);// 意见反馈
		tvAboutUs = (TextView) findViewById(R.id.tv_about_us);// 关于我们
		tv_version = (TextView) findViewById(R.id.tv_version);// 当前客户端版本号
		tv_switch_account = (LinearLayout) findViewById(R.id.tv_switch_account);// 退出登录
		tv_new_ico = (ImageView) findViewById(R.id.tv_new_ico);// 新版本小图标
		ll_change_phone = (LinearLayout) findViewById(R.id.ll_change_phone);//更换绑定手机
		tv_phone = (TextView) findViewById(R.id.tv_phone);//当前用户注册手机号
		
		
		tv_switch_account.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);
		tvVersions.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		ll_change_phone.setOnClickListener(this);
		
		// For example, version name 2.1.0 is shown as "V 2.1.0".
		tv_version.setText("V " + currentVersion);
		if (user == null) {
			tv_switch_account.setVisibility(View.GONE);
		} else {
			tv_phone.setText(user.getPhone());
		}
	
	}

	//点击事件
	@Override
	public void onClick(View v) {
		// One Intent is reused, and each case sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		//修改密码
		case R.id.tv_change_password:
			// Logged-in users open password change with sign=2, others open LoginActivity; both
			// branches set RESULT_OK on this screen. Request code 2 makes onActivityResult reload
			// the user and phone when the target returns RESULT_OK.
			if (user != null) {
				intent.setClass(this, ChangePassWordActivity.class).putExtra("sign", 2);
				setResult(RESULT_OK,getIntent());
			}else {
				setResult(RESULT_OK,getIntent());
				intent.setClass(this, LoginActivity.class);
			}
			startActivityForResult(intent, 2);
			break;
		// 更换绑定手机
		case R.id.ll_change_phone:
			// Phone rebinding goes through the withdrawal-password check first.
			getUserIsSetPass();
			break;
			
		//检查更新
		case R.id.container_versions:
				if (checkUpdate != null) {
					// Numeric comparison: installed 1.9 against server 1.10 gives -1, so the
					// update dialog opens; an equal or newer installed version shows the
					// up-to-date toast.
					if (compareVersion(currentVersion, checkUpdate.getVersion()) < 0) {
						showDialog(checkUpdate.getTips());
					}else {
						Toast.makeText(getApplicationContext(), "您已是最新版本！",Toast.LENGTH_SHORT).show();
					}
				}
			break;
		case R.id.tv_feedback:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		//关于我们
		case R.id.tv_about_us:
			intent.setClass(this, WebxyActivity.class);
			intent.putExtra("wbid", 1);
			startActivity(intent);
			break;
		//退出登录
		case R.id.tv_switch_account:
			final MyAlertDialog mBuilder=new MyAlertDialog(this, 0, "确认", "取消");
			mBuilder.setTitle("");
			mBuilder.setMessage("确定要退出登录吗");
			mBuilder.setPositiveButton("", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mBuilder.dismiss();
					// On confirm: set the DefineUtil.unShown flag, remove username, password and
					// imToken, commit synchronously, reset the push alias and user, then close
					// this screen.
					DefineUtil.unShown = true;
					mEditor.remove("username");
					mEditor.remove("password");
					mEditor.remove("imToken");
					mEditor.commit();
					initViewforOut();
					finish();
				}
			});
			mBuilder.setNegativeButton("", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mBuilder.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
	//跳入登录界面
	public void startLoginActivity(){
		// Request code 1: onActivityResult finishes this screen when login returns RESULT_OK.
		startActivityForResult(new Intent(this,LoginActivity.class), 1);
	}
	public void initViewforOut(){
		// Resets the push alias, then clears both the local user field and the application's user.
		initPush();
		if (user != null) {
			user=null;
			tanluApplication.setUser(user);
		}
	}

	public void initPush() {
		pushAlias = "";
		// Code 0 logs success; code 6002, a timeout per its log text, posts a what=0 message 60 s
		// later so handler calls initPush again. After the switch, every code, 0 included, also
		// logs the "Failed with errorCode" line.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				pushAlias, null, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias,
							Set<String> tags) {
						switch (code) {
						case 0:
							String logs = "Set tag and alias success";
							Log.i("TAG", "清除alias ————————————————成功" + logs + alias);
							break;
						case 6002:
							logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
							Log.i("TAG", "清除alias ————————————————失败" + logs);
							Message msg=handler.obtainMessage();
							msg.what=0;
							handler.sendMessageDelayed(msg, 60 * 1000);
							break;
						default:
							break;
						}
						String logs = "Failed with errorCode = " + code;
						Log.e("TAG", logs);
					}
				});
	}
	
	//访问服务器获取新版本信息
	public void getServerVersion() {
		// 访问服务器获取最新客户端信息
		String url = DefineUtil.getUriParam(DefineUtil.SYSTEM_CAPPVERSION, this) + "&ostype=c_android";
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("TAG", "访问服务器失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							String msg = jsonObject.getString("msg");
							String details = jsonObject.getString("detail");
							// A status other than "0" shows the server's msg. On "0", detail is
							// parsed into checkUpdate, and the new-version icon is shown only if
							// the installed version is older. A missing key throws JSONException,
							// which is printed, and nothing else changes.
							if (!status.equals("0")) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							} else {
								checkUpdate = JsonUtils.parse(details,
										CheckUpdate.class);
								if (checkUpdate != null) {
									if (compareVersion(currentVersion, checkUpdate.getVersion()) < 0) {
										 tv_new_ico.setVisibility(View.VISIBLE);
									} else {
										 tv_new_ico.setVisibility(View.GONE);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Splits both strings on dots and compares segment by segment as integers, treating missing
	 * segments as 0: "1.2" equals "1.2.0" and "1.10" is newer than "1.9". If any segment is not an
	 * integer, it falls back to String.compareTo; "1.0-beta" against "1.0" returns 5. Callers
	 * check only for a negative result.
	 */
	private static int compareVersion(String a, String b) {
		try {
			String[] pa = a.split("\\.");
			String[] pb = b.split("\\.");
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (x != y) {
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	//检查提现密码是否设置
	public void getUserIsSetPass(){
		String url=DefineUtil.getUriParam(DefineUtil.CHECK_PAYPWISSET,this);
		Log.i("TAG", url);
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "访问服务器失败", Toast.LENGTH_LONG).show();
				Log.e("TAG", "访问服务器失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				String result=responseInfo.result;
				try {
					JSONObject jsonObject=new JSONObject(result);
					String status=jsonObject.getString("status");
					String msg=jsonObject.getString("msg");
					// isset "1" asks for the password; "0" stores tips and offers to set one; any
					// other isset value does nothing.
					if("0".equals(status)){
						String isset=jsonObject.getString("isset");
						if ("1".equals(isset)) {
							inputPasswordDialog();
						}else if("0".equals(isset)){
							tips=jsonObject.getString("tips");
							IssetPassWord(jsonObject.getString("tips"));
						}
					}else {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	//更新弹出框
	public void showDialog(String tips) {
		// Dismisses any earlier prompt so repeated taps do not stack dialogs.
		if (update_AlertDialog != null) {
			update_AlertDialog.dismiss();
		}
		// update "1" builds the dialog with false, and the cancel button below then also finishes
		// this screen.
		if (checkUpdate.getUpdate().equals("1")) {
			update_AlertDialog = new Update_AlertDialog(this, false);
		} else {
			update_AlertDialog = new Update_AlertDialog(this, true);
		}
		// If a download progress dialog is already showing, the new prompt is dismissed at once.
		if (mDialog != null && mDialog.isShowing()) {
			update_AlertDialog.dismiss();
		}
		update_AlertDialog.setDate(tips);

		// The progress dialog is created once and reused. setCancelable(false) blocks back-key
		// cancelling, but the onSuccess callbacks call cancel(), which runs this listener.
		if (mDialog == null) {
			mDialog = new CommonProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					download.cancel();
				}
			});
			mDialog.setCancelable(false);
		}

		update_AlertDialog.setPositiveButton("立即更新", new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Off Wi-Fi a second confirmation is shown first; both branches then run the same
				// download code.
				boolean isWifiInfo = MyNetReceiver.IsWifiInfo(StuSettingsActivity.this);
				if (!isWifiInfo) {
					final MyAlertDialog mBuilder = new MyAlertDialog(StuSettingsActivity.this, 0, "继续下载","取消");
					mBuilder.setTitle("");
					mBuilder.setMessage("当前使用的是流量，是否继续下载？");
					mBuilder.setPositiveButton("", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mBuilder.dismiss();
							update_AlertDialog.dismiss();// 去下载链接
							if (!mDialog.isShowing()) {
								mDialog.show();
							}
							HttpUtils hu = new HttpUtils();
							// Saves the APK to the cache path from updateFile and keeps the handle
							// for the cancel listener.
							download = hu.download(checkUpdate.getUrl(),
									updateFile().getPath(),
									new RequestCallBack<File>() {

										@Override
										public void onSuccess(
												ResponseInfo<File> arg0) {
											mDialog.cancel();
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											// The cache file is private, so it is exposed through
											// a FileProvider URI under the authority packageName +
											// ".fileprovider", with a read grant for the
											// installer; getUriForFile needs a provider with that
											// authority covering this path.
											intent.setDataAndType(
													FileProvider.getUriForFile(StuSettingsActivity.this,
															getPackageName() + ".fileprovider", updateFile()),
													"application/vnd.android.package-archive");
											intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											startActivity(intent);
										}

										@Override
										public void onLoading(long total,
												long current,
												boolean isUploading) {
											super.onLoading(total, current,
													isUploading);
											// Progress and max are both set on every callback,
											// because the total is known only once loading reports
											// it.
											mDialog.setProgress((int) current);
											mDialog.setMax((int) total);
										}

										@Override
										public void onStart() {
											super.onStart();
										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											// The prompt was already dismissed, so after a failure
											// the user must tap the update row again.
											mDialog.dismiss();
											Toast.makeText(StuSettingsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
										}
									});
						}
					});
					mBuilder.setNegativeButton("", new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mBuilder.dismiss();
						}
					});
				} else {
					// The Wi-Fi path runs the same download without asking.
					update_AlertDialog.dismiss();// 去下载链接
					if (!mDialog.isShowing()) {
						mDialog.show();
					}
					HttpUtils hu = new HttpUtils();
					download = hu.download(checkUpdate.getUrl(),
							updateFile().getPath(),
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									mDialog.cancel();
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(FileProvider.getUriForFile(StuSettingsActivity.this,
											getPackageName() + ".fileprovider", updateFile()),
											"application/vnd.android.package-archive");
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									startActivity(intent);
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current,isUploading);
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
									Toast.makeText(StuSettingsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}

		});
		// 点击弹出框左面按钮
		update_AlertDialog.setNegativeButton("取消",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						update_AlertDialog.dismiss();
						// For a forced update ("1"), declining closes the settings screen.
						if (checkUpdate.getUpdate().equals("1")) {
							finish();
						}
					}
				});
	}
	
	/**
	 * Builds a password prompt from a custom layout inside a non-cancelable AlertDialog.
	 */
	private void inputPasswordDialog(){
		View container_alert=LayoutInflater.from(this).inflate(R.layout.alert_dilog_view, null);
		TextView sub_ok=(TextView) container_alert.findViewById(R.id.sub_ok);
		TextView alert_title=(TextView) container_alert.findViewById(R.id.alert_title);
		TextView sub_cancle=(TextView) container_alert.findViewById(R.id.sub_cancle);
		final EditText pass_word=(EditText) container_alert.findViewById(R.id.pass_word);
		alert_title.setText("请输入提现密码");
		
		final Dialog dialog=new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// Runs after show(), once the AlertDialog has installed its own content, so the custom
		// layout replaces it.
		dialog.getWindow().setContentView(container_alert);
		// AlertDialog sets these flags when it has no text field of its own; clearing them lets
		// the EditText take focus and open the keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// sub_cancle submits the trimmed password, and empty input only shows a toast; sub_ok only
		// closes the dialog.
		sub_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final String passWord= pass_word.getText().toString().trim();
				if (TextUtils.isEmpty(passWord)) {
					Toast.makeText(StuSettingsActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else {
					CheckPassword(passWord);
				}
			}
		});
		sub_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Puts paypw into a JSON object, passes it through params.jsonEncode into the GET URL, and
	 * shows a progress dialog unless one is already up. Both outcomes hide it. Status "0" opens
	 * ChangeRegPhoneActivity with the password under request code 2; "-1" reopens the set-password
	 * prompt with the earlier tips; any other status shows the server's msg.
	 */
	public void CheckPassword(final String passWord){
		Params params=new Params();
		JSONObject json=new JSONObject();
		try {
			json.put("paypw", passWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.CHECK_PAY_PW, this,params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(10*1000);
		if (progress == null || !progress.isShowing()) {
			progress=CustomProgress.show(this, "正在提交...", true);
		}
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
			 		progress.cancel();
				}
				String status=JsonMsg.getStatus(responseInfo.result);
				if("0".equals(status)){
					startActivityForResult(new Intent(StuSettingsActivity.this,ChangeRegPhoneActivity.class).putExtra("paypw",passWord), 2);
				}else if("-1".equals(status)){
					IssetPassWord(tips);
				}else {
					String msg=JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(StuSettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
			 		progress.cancel();
				}
				Toast.makeText(StuSettingsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	/**
	 * Uses the server tip as the title and hides the message line; the positive button opens
	 * SetWithdrawPassActivity with sign=1 and does not wait for a result.
	 */
	public void IssetPassWord(String tip){
		final MyAlertDialog mbuilder=new MyAlertDialog(this, 0, "去设置", "取消");
		mbuilder.setTitle(tip);
		mbuilder.setMessageVisable();
		mbuilder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mbuilder.dismiss();
				startActivity(new Intent(StuSettingsActivity.this,SetWithdrawPassActivity.class)
				.putExtra("sign", 1));
			}
		});
		mbuilder.setNegativeButton("", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mbuilder.dismiss();
			}
		});
	
	}
	
	/** 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("TAG", "USER");
		// Request 1 (login) closes this screen on success; request 2 (password change or phone
		// rebinding) reloads the user from the application and refreshes the phone number.
		if (requestCode == 1 && RESULT_OK == resultCode) {
			finish();
		}else if(requestCode == 2 && RESULT_OK == resultCode){
				user = tanluApplication.getUser_2();
				tv_phone.setText(user.getPhone());
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** The downloaded update, in this app's cache, where no other app can replace it before it is installed. */
	private File updateFile() {
		// The download target and the FileProvider URI both come from here, so they always point
		// at the same file.
		return new File(getCacheDir(), "updates/tanluCus.apk");
	}
}
