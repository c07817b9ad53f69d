/*
 * Runs the login screen, which offers two modes picked by the two tabs: account and password, or
 * phone number and SMS code. The field sign records the active mode, and onClick, TextChanger and
 * the login button all branch on it. A successful login response stores the user in the
 * application and in the "tanlu" preferences. It then starts three independent background
 * requests: an IM token fetch that ends in RongIM.connect, a push-tag fetch that ends in
 * JPushInterface.setAliasAndTags, and an alias-clearing call. Push retries go through the Handler
 * built in onCreate. The SMS-code request can ask for an image code, which is tracked through the
 * checkphone response, and a 60-second countdown controls the resend button.
 */
package com.dalvilor.tanlu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baifendian.mobile.BfdAgent;
import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckPhone;
import com.dalvilor.tanlu.bean.Tags;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.receiver.MyNetReceiver;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MD5Util;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view on the screen is routed through the
 * single onClick switch keyed by view id.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText mEditTextPass;
	private EditText mEditTextName;
	private Button btn_login;
	private SharedPreferences mSharePre;
	private Editor mEditor;
	private User user;
	private TanluCApplication tanlucApplication;
	private CheckPhone checkphone;
	private CustomProgress progress;
	/**
	 * Prefix of the push alias; initPush appends the numeric user id to it.
	 */
	private static final String JPUSH = DefineUtil.JPUSH_MESSAGE;
	private int userid;
	private int totalUnreadCount;
	private TextView captcha;
	private MyCountDownTimer timer;
	private String phone;
	private String imToken;
	/**
	 * Counts failed alias-clearing requests so that setRemoveJpushalias stops retrying. It starts
	 * at 1 and is never reset.
	 */
	private int methodCount = 1;
	private ImageView left_icon;
	private TextView right_text;
	private TextView tv_account_number;
	private TextView tv_tel_number;
	private EditText ed_code;
	private LinearLayout ll_image_code_container;
	private ImageView iv_code;
	private EditText ed_iv_code;
	private TextView forgetPS;
	private String isfrom;
	private String sign ="1";// "1": password login, "2": login with SMS code
	private TextView tv_remind;
	private TextView tv_kefu;
	
	private String deviceId;
	
	/**
	 * Static handle to the live screen so other code can reach it; onDestroy clears it only if it
	 * still points at this instance.
	 */
	public static LoginActivity loginActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		DefineUtil.unShown = true;
		// The OK result is set before anything happens, so a caller using startActivityForResult
		// gets RESULT_OK however this screen closes.
		setResult(RESULT_OK, getIntent());
		loginActivity = this;

		setTitleBar("登录");
		tanlucApplication = (TanluCApplication) getApplication();
		// The same editor is reused by both login paths and by getRongYunToken; each write is
		// followed by commit.
		mSharePre = getSharedPreferences("tanlu", Activity.MODE_PRIVATE);
		mEditor = mSharePre.edit();
		
		isfrom = getIntent().getStringExtra("isfrom");
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Sent as "deviceid" in both login requests.
		deviceId = tm.getDeviceId();
		
		InitView();

		// Every user starts with these two push tags; getJpushTags adds the server tags to the
		// same set, and HashSet drops duplicates.
		set.add("boy");
		set.add("girl");
		// Message codes: 0 retries initPush after a JPush timeout, 1 means getJpushTags has filled
		// the tag set, and 2 retries clearing the alias. Delayed messages still arrive after
		// finish because the handler is tied to the main looper, not to the activity's lifecycle.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 0:
					initPush();
					break;
				case 1:
					initPush();
					break;
				case 2:
					setRemoveJpushalias();
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BfdAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		BfdAgent.onPause(this);
	}

	private void InitView() {
		mEditTextPass = (EditText) findViewById(R.id.pass);
		mEditTextPass.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
					EditText edt = (EditText) view;
					// Checked only when the password field loses focus, and only a toast is shown;
					// login() applies the same pattern again before sending. For example, "abc12"
					// (5 chars) or "abc_123" (underscore) triggers the toast.
					Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}"); 
					Matcher m = p.matcher(edt.getText().toString());
					if(!m.matches()){
						Toast.makeText(getApplicationContext(), "请输入6-15位大小写字母、数字任意组合！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mEditTextName = (EditText) findViewById(R.id.usercode);
		btn_login = (Button) findViewById(R.id.btn);
		left_icon = (ImageView)findViewById(R.id.left_icon);
		left_icon.setImageResource(R.drawable.our_close_close);
		left_icon.setOnClickListener(this);
		
		if(TextUtils.isEmpty(mEditTextName.getText().toString().trim())||TextUtils.isEmpty(mEditTextPass.getText().toString().trim())){
			btn_login.setEnabled(true);
		}
		btn_login.setOnClickListener(this);
		
		right_text = (TextView)findViewById(R.id.right_text);
		right_text.setText("注册");
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);
		
		tv_account_number = (TextView)findViewById(R.id.tv_account_number);
		ed_code = (EditText)findViewById(R.id.ed_code);
		tv_tel_number = (TextView)findViewById(R.id.tv_tel_number);
		forgetPS = (TextView)findViewById(R.id.forgetPS);
		tv_remind = (TextView)findViewById(R.id.tv_remind);
		captcha = (TextView)findViewById(R.id.captcha);
		tv_kefu = (TextView)findViewById(R.id.tv_kefu);
		tv_kefu.setOnClickListener(this);
		
		tv_account_number.setOnClickListener(this);
		tv_tel_number.setOnClickListener(this);
		forgetPS.setOnClickListener(this);
		captcha.setOnClickListener(this);
		
		// One watcher per field re-evaluates whether the login button is enabled after any edit in
		// any of the three fields.
		mEditTextPass.addTextChangedListener(new TextChanger());
		mEditTextName.addTextChangedListener(new TextChanger());
		ed_code.addTextChangedListener(new TextChanger());
		
		ll_image_code_container = (LinearLayout)findViewById(R.id.ll_image_code_container);
		iv_code = (ImageView)findViewById(R.id.iv_code);
		ed_iv_code = (EditText)findViewById(R.id.ed_iv_code);
		iv_code.setOnClickListener(this);
	}
	
	/**
	 * 隐藏键盘
	 * @param v
	 */
	private void hideSoftinput(View v){
		InputMethodManager manager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the clicked view's window token, so any view attached to this window works.
		if(manager.isActive()){
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_icon:
			hideSoftinput(view);
			finish();
			break;
		case R.id.right_text:
			Intent intent2 = new Intent(LoginActivity.this,RegActivity.class);
			startActivityForResult(intent2, 2);
			break;
		case R.id.btn:
			// In mode "1" the name and password must be non-empty; in mode "2" the name and SMS
			// code must be non-empty. A network check via MyNetReceiver comes before either
			// request.
			if("1".equals(sign)){
				if(TextUtils.isEmpty(mEditTextName.getText().toString().trim())){
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(mEditTextPass.getText().toString().trim())){
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else{
					if (MyNetReceiver.getNetInfo(LoginActivity.this)) {
						login();
					} else {
						Toast.makeText(LoginActivity.this, "请求失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}else if("2".equals(sign)){
				if(TextUtils.isEmpty(mEditTextName.getText().toString().trim())){
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(ed_code.getText().toString().trim())){
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					if (MyNetReceiver.getNetInfo(LoginActivity.this)) {
						fastLogin();
					} else {
						Toast.makeText(LoginActivity.this, "请求失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.iv_code:
			// Appends the current millisecond time so the image URL differs on each click and a
			// fresh image is loaded, not a cached one.
			DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()+"&_date="+new Date().getTime(), this);
			break;
		case R.id.captcha:
			phone = mEditTextName.getText().toString().trim();
			// An empty field also fails this test, because "" does not start with "1". A number
			// passes only if it starts with "1" and has exactly 11 characters, e.g. "13800000000".
			if (!phone.startsWith("1")) {
				Toast.makeText(LoginActivity.this, "请输入正确手机号！",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
				// The button is disabled before the request goes out; every failure branch in
				// getCode re-enables it, and on success the countdown takes over.
				captcha.setEnabled(false);
				getServerTime(phone);
			} else {
				Toast.makeText(LoginActivity.this, "请输入正确手机号！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_account_number:
			tv_account_number.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_tel_number.setBackgroundColor(Color.parseColor("#f1f3f5"));
			tv_tel_number.setTextColor(Color.parseColor("#14ae67"));
			tv_account_number.setTextColor(Color.parseColor("#666666"));
			
			tv_tel_number.setTextColor(Color.parseColor("#666666"));
			tv_account_number.setTextColor(Color.parseColor("#14ae67"));
			
			tv_remind.setVisibility(View.GONE);
			
			forgetPS.setText("忘记密码");
			// Switching back to password mode clears the SMS code and forgets the last code
			// response. Because sign changes before ed_code is cleared, any watcher run caused by
			// that clear already checks the password-mode rules.
			sign = "1";
			
			tv_kefu.setVisibility(View.GONE);
			captcha.setVisibility(View.GONE);
			captcha.setEnabled(true);
			ed_code.setVisibility(View.GONE);
			ed_code.setText("");
			mEditTextPass.setVisibility(View.VISIBLE);
			ll_image_code_container.setVisibility(View.GONE);
			
			// With checkphone null, the next getCode call sends empty imgkey and imgcode again.
			checkphone = null;
			break;
		case R.id.tv_tel_number:
			tv_account_number.setBackgroundColor(Color.parseColor("#f1f3f5"));
			tv_tel_number.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_tel_number.setTextColor(Color.parseColor("#14ae67"));
			tv_account_number.setTextColor(Color.parseColor("#666666"));
			
			tv_remind.setVisibility(View.VISIBLE);
			tv_remind.setEnabled(false);
			forgetPS.setText("");
			// sign is set before the password is cleared, so the watchers then apply the SMS-mode
			// rules.
			sign = "2";
			
			tv_kefu.setVisibility(View.VISIBLE);
			captcha.setVisibility(View.VISIBLE);
			ed_code.setVisibility(View.VISIBLE);
			mEditTextPass.setVisibility(View.GONE);
			mEditTextPass.setText("");
			break;
		case R.id.forgetPS:
			if("1".equals(sign)){
				// The "load" extra of 1 is passed only in password mode; in SMS mode the forgetPS
				// text is emptied but the view still opens the same activity without the extra.
				startActivity(new Intent(LoginActivity.this,FindpasswordActivity.class).putExtra("load", 1));
			}else if("2".equals(sign)){
				startActivity(new Intent(LoginActivity.this,FindpasswordActivity.class));
			}
			break;
		case R.id.tv_kefu:
			final MyAlertDialog mBuilder2 = new MyAlertDialog(this, 0, "确定",
					"取消");
			mBuilder2.setTitle("");
			mBuilder2.setMessage("确定拨打客服电话吗？");
			mBuilder2.setPositiveButton("",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mBuilder2.dismiss();
						// ACTION_CALL dials directly without showing the dialer, which requires
						// the phone-call permission.
						Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"400-0000-000"));
						startActivity(intentPhone);
						}
					});
			mBuilder2.setNegativeButton("",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mBuilder2.dismiss();
						}
					});
			break;
		}
	}
	
	
	@Override
	public void onLeftIconClick(View v) {
		finish();
	}


	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no further tick or finish callback writes to the captcha
		// view after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
		// Another LoginActivity may have been created since; only clear the static reference if it
		// still belongs to this one.
		if (loginActivity == this) {
			loginActivity = null;
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	private void login() {
		// Only the password format is checked here; when it fails, the toast in the else branch is
		// shown and no request is sent.
		if (checkAccountAndPass()) {
			progress = CustomProgress.show(LoginActivity.this, "正在登录...",
					true);
			
			
			String name = mEditTextName.getText().toString();
			String pass = mEditTextPass.getText().toString();
			HttpUtils http = new HttpUtils();
			// The credentials are sent as URL-encoded JSON appended to the GET URL. For example,
			// uname 138..., pw abc123 becomes {"uname":...,"pw":"abc123","deviceid":...} encoded
			// with UTF-8.
			String url = DefineUtil.getUriParam(DefineUtil.USER_LOGIN, this, "");

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uname", name);
				jsonObject.put("pw", pass);
				jsonObject.put("deviceid", deviceId);
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			
			try {
				url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			
			// Sets the cache expiry to 10 000 ms for this request.
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(progress!=null&&progress.isShowing()){
						progress.cancel();
					}
					user = JsonUtils.parse(responseInfo.result, User.class);
					// Status 0 means success, and -50 sends the user to phone verification with
					// the same credentials. Any other status, or a body that fails to parse, shows
					// the server message or a generic error.
					if (user != null && user.getStatus() == 0) {
						BfdAgent.onAddUser(LoginActivity.this, user.getUserid()+"");
						tanlucApplication.setUser(user);
						getRongYunToken();
						// The numeric user id is stored under "username" and the server token
						// under "password", not the typed password.
						mEditor.putString("username",
								String.valueOf(user.getUserid()));
						mEditor.putString("password", user.getToken());
						mEditor.commit();
						// These requests and the IM token request run asynchronously; their
						// callbacks arrive after finish, and all push retries are posted through
						// the handler.
						getJpushTags();
						setRemoveJpushalias();
						finish();
						// A password-change screen left open behind this one is closed as well.
						if(ChangePassWordActivity.instance!=null){
							ChangePassWordActivity.instance.finish();
						}
					}else if(user != null && user.getStatus() == -50){
						// the account's phone number still has to be verified
						Intent intent = new Intent(LoginActivity.this,VerificationPhoneActivity.class);
						intent.putExtra("uname", name);
						intent.putExtra("pw", pass);
						intent.putExtra("phone", user.getPhone());
						startActivity(intent);
						finish();
					}else{
						// If parsing produced no User, a fixed message is shown instead of calling
						// getMsg on null.
						Toast.makeText(LoginActivity.this, user != null ? user.getMsg() : "服务器请求失败。",
								Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(LoginActivity.this, "服务器请求失败。",
							Toast.LENGTH_SHORT).show();
					if(progress!=null&&progress.isShowing()){
						progress.cancel();
					}
				}
			});
		} else {
			Toast.makeText(LoginActivity.this, "您输入的密码不是6-15位大小写字母、数字任意组合！！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Logs in with the phone number and the SMS verification code.
	 */
	private void fastLogin() {
			// Mirrors login() with phone and code in place of name and password, but applies no
			// format check and handles only status 0 and the error case.
			progress = CustomProgress.show(LoginActivity.this, "正在登录...",
					true);
			
			String name = mEditTextName.getText().toString();
			String edcode = ed_code.getText().toString();
			HttpUtils http = new HttpUtils();
			String url = DefineUtil.getUriParam(DefineUtil.FASTLOGIN, this, "");

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", name);
				jsonObject.put("code", edcode);
				jsonObject.put("deviceid", deviceId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(progress!=null&&progress.isShowing()){
						progress.cancel();
					}
					user = JsonUtils.parse(responseInfo.result, User.class);
					
					// There is no -50 branch here; any status other than 0 just shows the server
					// message.
					if (user != null && user.getStatus() == 0) {
						BfdAgent.onAddUser(LoginActivity.this, user.getUserid()+"");
						tanlucApplication.setUser(user);
						getRongYunToken();
						mEditor.putString("username",
								String.valueOf(user.getUserid()));
						mEditor.putString("password", user.getToken());
						mEditor.commit();
						getJpushTags();
						setRemoveJpushalias();
						finish();
						if(ChangePassWordActivity.instance!=null){
							ChangePassWordActivity.instance.finish();
						}
					}else{
						Toast.makeText(LoginActivity.this, user != null ? user.getMsg() : "服务器请求失败。",
								Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(LoginActivity.this, "服务器请求失败。",
							Toast.LENGTH_SHORT).show();
					if(progress!=null&&progress.isShowing()){
						progress.cancel();
					}
				}
			});
	}
	
	/**
	 * Loads the JPush tags from the server and then registers alias and tags.
	 */
	public void getJpushTags() {
		HttpUtils httpUtils = new HttpUtils();
		SharedPreferences sp = getApplication().getSharedPreferences(
				"locationConfig", MODE_PRIVATE);
		// The defaults apply when no location has been saved. Because the default address is not
		// empty, the default coordinates are sent in that case.
		String address = sp.getString("address", "测试");
		String la = sp.getString("latitude", "39.915156");
		String lo = sp.getString("longitude", "116.405419");
		Params params = new Params();

		String url ;
		// Only an address stored as exactly "" sends the request with no coordinates.
		if ("".equals(address)) {
			url = DefineUtil.getUriParam(DefineUtil.JPUSH_TAGS, this);
		}else{
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("la", la);
				jsonObject.put("lo", lo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			url = DefineUtil.getUriParam(DefineUtil.JPUSH_TAGS, this,
					params.jsonEncode(jsonObject));
		}
		
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "访问服务器失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.i("TAG", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					// status and msg are read as strings; a missing key throws JSONException,
					// which is only printed.
					if (!status.equals("0")) {
						Toast.makeText(LoginActivity.this, msg,
								Toast.LENGTH_LONG).show();
					} else {
						String tagsResult = jsonObject.getString("tags");
						List<Tags> tagsList = JsonUtils.parseList(tagsResult,
								Tags.class);
						// Each tag's tagvalue is added to the shared set, which already holds
						// "boy" and "girl".
						if (tagsList != null) {
							for (int i = 0; i < tagsList.size(); i++) {
								Tags tags = tagsList.get(i);
								set.add(tags.tagvalue);
							}
						}
						// Setting alias and tags is deferred to the handler (what = 1), so it runs
						// only after the set has been filled.
						Message msg1 = handler.obtainMessage();
						msg1.what = 1;
						msg1.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears the JPush alias on the server; on failure it is retried up to three times.
	 */
	public void setRemoveJpushalias() {
		HttpUtils httpUtils = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.CLEAR_JPUSHALIAS, this);
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Starting at 1, failures at counts 1, 2 and 3 each schedule a retry 30 s later,
				// raising the count to 4. So one initial attempt is followed by at most three
				// retries.
				if (methodCount <= 3) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessageDelayed(msg, 1000 * 30);
					methodCount++;
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initPush() {
		// Nothing is registered if the application returns no user from getUser_2.
		if (tanlucApplication.getUser_2() != null) {
			userid = tanlucApplication.getUser_2().getUserid();
			// The alias is JPUSH followed by the user id; for user 42 it is JPUSH + "42".
			pushAlias = JPUSH + userid;
			JPushInterface.setAliasAndTags(getApplicationContext(), pushAlias,
					set, new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							String logs;
							switch (code) {
							case 0:
								logs = "Set tag and alias success";
								Log.i("TAG", "设置alias ————————————————成功"
										+ logs + alias);
								break;

							// 6002 is the push SDK's timeout code; initPush is reposted after 30
							// seconds through handler code 0, with no limit on attempts.
							case 6002:
								logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
								Log.i("TAG", "设置alias ————————————————失败"
										+ logs);

								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessageDelayed(msg, 1000 * 30);
								break;
							default:
								break;
							}
							logs = "Failed with errorCode = " + code;
							Log.e("TAG", logs);
						}
					});
		}
	}

	/**
	 * Shared between getJpushTags, which fills it, and initPush, which sends it; the set is never
	 * cleared, so tags from earlier loads stay in it.
	 */
	private Set<String> set = new HashSet<String>();
	private String pushAlias;
	private Handler handler;


	/**
	 * Checks that the password is 6-15 letters or digits.
	 */
	public Boolean checkAccountAndPass() {
		Boolean nameFlag = false;
		Boolean passFlag = false;
		int length = mEditTextName.getText().toString().length();
		
		// Only letters and digits, 6 to 15 characters. For example "abc123" passes, "abc12" is too
		// short, and "abc 123" has a space.
		Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
		Matcher m = p.matcher(mEditTextPass.getText().toString());
		if(m.matches()){
			passFlag = true;
		}
		// nameFlag is always true, so only the password match decides the result.
		nameFlag = true;
		if (passFlag && nameFlag) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Fetches the RongCloud IM token and connects with it.
	 */
	private void getRongYunToken() {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.IM_GETTOKEN, this);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						if (status.equals("0")) {
							imToken = jsonObject.getString("token");
							mEditor.putString("imToken", imToken);
							mEditor.commit();
							// The token is saved even when empty, but connect is called only for a
							// non-empty token.
							if(imToken!=null && !imToken.equals("")){
								connect(imToken);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", msg);
			}
		});
	}
	

	private void connect(String imToken) {
		// Connects only when running in the app's main process, whose name equals the package
		// name.
		if (getApplicationInfo().packageName.equals(TanluCApplication
				.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.d("LoginActivity", "--onTokenIncorrect");
				}
				@Override
				public void onSuccess(String userid) {
					// On connect, the IM user id is "u" plus the numeric user id, with the user's
					// name and image; attached user info is switched on for outgoing messages.
					RongIM.getInstance().setCurrentUserInfo(
							new UserInfo("u" + user.getUserid(), user.getName(),
									Uri.parse(user.getImg())));
					RongIM.getInstance().setMessageAttachedUserInfo(true);
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}
	
	/**
	 * Signs the phone number and requests an SMS code for it.
	 */
	public void getServerTime(String phone) {
		// The signature is the MD5 of the phone number concatenated with a fixed string; it goes
		// to getCode as the "signature" field.
		String signature = MD5Util.MD5(phone + "YOUR_PHONECODE_SALT");

		try {
			getCode(phone, signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests an SMS verification code, with the image code when the server asks for it.
	 * 
	 * @throws JSONException
	 */
	public void getCode(final String phone, String sing) throws JSONException {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.USER_PHONECODE, this, "");
		JSONObject jsonObject = new JSONObject();
		progress = CustomProgress.show(LoginActivity.this, "加载中...", true);
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("btype", 4);
			jsonObject.put("signature", sing);
			// An image code is required only if the previous code response set needimgcode to "1".
			// An empty input then ends the call after hiding the progress and re-enabling the
			// button.
			if (checkphone != null && "1".equals(checkphone.getNeedimgcode())) {
				String tuPianCode = ed_iv_code.getText().toString().trim();
				if (tuPianCode == null || "".equals(tuPianCode)) {
					ToastUtil.showToast(this, "请输入图片验证码");
					if(progress!=null&&progress.isShowing()){
						progress.cancel();
					}
					captcha.setEnabled(true);
					return;
				}
				jsonObject.put("imgkey", checkphone.getImgkey());
				jsonObject.put("imgcode", tuPianCode);
			}else{
				jsonObject.put("imgkey", "");
				jsonObject.put("imgcode", "");
			}
			// Sends the current Date in the JSON, which makes each request URL unique.
			jsonObject.put("_date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(progress!=null&&progress.isShowing()){
					progress.cancel();
				}
				checkphone = JsonUtils.parse(responseInfo.result,
						CheckPhone.class);
				if (checkphone == null) {
					Toast.makeText(LoginActivity.this, "服务器请求失败。",
							Toast.LENGTH_SHORT).show();
					captcha.setEnabled(true);
					return;
				}
				// Status 0 means the SMS was sent: the button stays disabled and the countdown
				// starts.
				if (checkphone.getStatus() == 0) {
					captcha.setClickable(false);
					// 60 000 ms in 1 000 ms steps gives a one-minute lock on resending.
					timer = new MyCountDownTimer(60000, 1000);
					timer.start();
				} else {
					// On refusal, the response decides whether the image-code row appears and
					// whether a new image is loaded; the button is enabled again for another try.
					if ("1".equals(checkphone.getNeedimgcode())) {
						ll_image_code_container.setVisibility(View.VISIBLE);
						if ("1".equals(checkphone.getRefreshimgcode())) {
							DisplayUtil.displayImage_1(iv_code,
									checkphone.getImgcodeurl(),LoginActivity.this);
						}
					} else if ("0".equals(checkphone.getNeedimgcode())) {
						ll_image_code_container.setVisibility(View.GONE);
					}
					Toast.makeText(LoginActivity.this, checkphone.getMsg(),
							Toast.LENGTH_SHORT).show();
					captcha.setEnabled(true);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(progress!=null&&progress.isShowing()){
					progress.cancel();
				}
				Toast.makeText(LoginActivity.this, "请求失败，请检查您的网络。",
						Toast.LENGTH_SHORT).show();
				captcha.setEnabled(true);
			}
		});
	}

	/**
	 * Drives the resend button while a code is pending; onFinish makes it usable again and reloads
	 * the image code if there is one.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			captcha.setEnabled(true);
			captcha.setText("重新发送验证码");
			captcha.setClickable(true);
			// The image is reloaded with a timestamp only when the last response carried a
			// non-empty image URL.
			if (checkphone != null && checkphone.getImgcodeurl() != null && !"".equals(checkphone.getImgcodeurl())) {
				DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()+"&_date="+new Date().getTime(), LoginActivity.this);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division; 45 500 ms left shows 45.
			captcha.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * Only onTextChanged does work; it recomputes the button state from all fields, not just the
	 * one that changed.
	 */
	class TextChanger implements TextWatcher{
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Password mode enables login when both name and password are non-blank;
			// whitespace-only text counts as blank because of trim.
			if("1".equals(sign)){
				if(!"".equals(mEditTextPass.getText().toString().trim())&&!"".equals(mEditTextName.getText().toString().trim())){
					btn_login.setEnabled(true);
					btn_login.setBackgroundResource(R.drawable.code_bg_yes);
				}else{
					btn_login.setBackgroundResource(R.drawable.code_bg);
					btn_login.setEnabled(false);
				}
			}else if("2".equals(sign)){
				// SMS mode only restyles the code button by whether a phone is typed; it does not
				// enable or disable it. Login is enabled once the phone and code are both
				// non-blank.
				if("".equals(mEditTextName.getText().toString().trim())){
					captcha.setBackgroundResource(R.drawable.code_bg);
				}else{
					captcha.setBackgroundResource(R.drawable.code_bg_yes);
				}
				if(!"".equals(ed_code.getText().toString().trim())&&!"".equals(mEditTextName.getText().toString().trim())){
					btn_login.setEnabled(true);
					btn_login.setBackgroundResource(R.drawable.bg_login);
				}else{
					btn_login.setBackgroundResource(R.drawable.code_bg);
					btn_login.setEnabled(false);
				}
			}
		}
	}
	
}
