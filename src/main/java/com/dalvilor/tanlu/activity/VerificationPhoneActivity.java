/*
 * Runs the phone-verification step of login. The masked phone number from the launching intent is
 * shown, and tapping the captcha text requests an SMS code; the submit button then sends user
 * name, password, device id, phone and code to the server. Each phone-code reply is kept in
 * checkphone. Its flags decide whether the image-code row shows, and it is reused by the next
 * request and by the countdown. After successful verification the user is stored in the
 * application and in preferences, then an IM token and push tags are fetched. The tag reply
 * reaches initPush through the Handler, which also retries alias setup after a JPush timeout.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckPhone;
import com.dalvilor.tanlu.bean.Tags;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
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
import com.lidroid.xutils.http.client.HttpRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationPhoneActivity extends BaseActivity implements
		OnClickListener {
	private int userid;
	/**
	 * Prefix of the push alias built in initPush.
	 */
	private static final String JPUSH = DefineUtil.JPUSH_MESSAGE;
	private TextView captcha;
	private EditText captchaInfo;
	private Button btn;
	private String pushAlias;
	private String pw;
	private String uname;
	private User user;
	private CustomProgress progress;
	private String phone;
	private TextView tv_phone;
	private TanluCApplication tanlucApplication;
	private String deviceId;
	private LinearLayout ll_image_code_container;
	private ImageView iv_code;
	private EditText ed_iv_code;
	/**
	 * Last reply from the phone-code request. It is null until the first reply; after that its
	 * needimgcode flag makes getCode attach the typed image code.
	 */
	private CheckPhone checkphone;
	private SharedPreferences mSharePre;
	private Editor mEditor;
	private MyCountDownTimer timer;
	/**
	 * Push tags gathered from the tag reply and passed to JPush. Nothing here clears it, so a
	 * later successful reply adds to earlier tags.
	 */
	private Set<String> set = new HashSet<String>();
	private String imToken;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_phone);
		setTitleBar("登录验证");

		InitView();
		tanlucApplication = (TanluCApplication) getApplication();
		// After verification this store receives username, password and imToken.
		mSharePre = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = mSharePre.edit();

		// 获取手机IMEI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Sent later as the deviceid field of the verification request.
		deviceId = tm.getDeviceId();
		// What 1 arrives once push tags are parsed, and what 0 arrives 30 seconds after JPush
		// reports a timeout; both lead to the same alias and tag call on this handler's thread.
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
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the resend countdown so its callbacks no longer touch this activity's views.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	private void InitView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		captchaInfo = (EditText) findViewById(R.id.captchaInfo);
		captcha = (TextView) findViewById(R.id.captcha);
		btn = (Button) findViewById(R.id.btn);
		captcha.setOnClickListener(this);
		btn.setOnClickListener(this);

		Intent intent = getIntent();
		uname = intent.getStringExtra("uname");
		pw = intent.getStringExtra("pw");
		phone = intent.getStringExtra("phone");
		ll_image_code_container = (LinearLayout) findViewById(R.id.ll_image_code_container);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		ed_iv_code = (EditText) findViewById(R.id.ed_iv_code);
		iv_code.setOnClickListener(this);

		String accNbr = phone;
		// piKey is the first three characters, because length minus the length of the tail after
		// index 3 is 3. With 13812345678 the label becomes 138****5678. The phone extra must be
		// non-null and at least 7 characters long, or substring throws.
		String piKey = accNbr.substring(0, accNbr.length()
				- accNbr.substring(3).length());
		String rs = piKey + "****" + accNbr.substring(7);
		tv_phone.setText(rs);
		// Keeps the submit button in step with the code field.
		captchaInfo.addTextChangedListener(new TextChanger());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// Submits first, then hides the keyboard attached to the button's window.
			SubmitVerifyphone();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btn.getWindowToken(), 0);
			break;

		case R.id.iv_code:
			// The appended timestamp gives a new URL on each tap so a fresh picture loads. The
			// base URL comes from checkphone, which needs an earlier phone-code reply.
			DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()
					+ "&_date=" + new Date().getTime(), this);
			break;
		case R.id.captcha:
			getServerTime(phone);
			break;
		}
	}

	public void getServerTime(String phone) {
		// The signature is the MD5 of the phone number followed by a fixed suffix.
		String signture = MD5Util.MD5(phone + "tanluchenggongsendphonecode");
		try {
			// The text stays disabled during the request. Each failure path in getCode re-enables
			// it, while a status-0 reply leaves it off until the countdown ends.
			captcha.setClickable(true);
			captcha.setEnabled(false);
			getCode(phone, signture);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON body with phone, btype 5, signature, imgkey and imgcode, URL-encodes it,
	 * appends it to the endpoint URL and sends a GET. It opens the progress dialog that both
	 * callbacks close.
	 */
	public void getCode(final String phone, String singnature)
			throws JSONException {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.USER_PHONECODE, this, "");
		JSONObject jsonObject = new JSONObject();
		progress = CustomProgress.show(VerificationPhoneActivity.this,
				"加载中...", true);
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("btype", 5);
			jsonObject.put("signature", singnature);
			// The image code is required only when the previous reply set needimgcode to "1", and
			// it is paired with that reply's imgkey. Otherwise both fields go out empty.
			if (checkphone != null
					&& "1".equals(checkphone.getNeedimgcode())) {
				String tuPianCode = ed_iv_code.getText().toString().trim();
				// An empty image code stops here without a request, closing the progress dialog
				// and re-enabling the captcha text.
				if (tuPianCode == null || "".equals(tuPianCode)) {
					ToastUtil.showToast(VerificationPhoneActivity.this,
							"请输入图片验证码");
					if (progress != null && progress.isShowing())
						progress.cancel();
					captcha.setEnabled(true);
					return;
				} else {
					jsonObject.put("imgkey", checkphone.getImgkey());
					jsonObject.put("imgcode", tuPianCode);
				}
			} else {
				jsonObject.put("imgkey", "");
				jsonObject.put("imgcode", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The whole JSON text is encoded as UTF-8 and appended to the URL from getUriParam.
			url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Cached responses for this request expire after 10 000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing())
							progress.cancel();
						// Replacing checkphone here means this reply's image flag, key and URL
						// govern the next request and the countdown's image reload.
						checkphone = JsonUtils.parse(responseInfo.result,
								CheckPhone.class);
						// Status 0 starts a 60 000 ms countdown ticking every 1 000 ms and keeps
						// the text unclickable until it finishes.
						if (checkphone.getStatus() == 0) {
							captcha.setClickable(false);
							timer = new MyCountDownTimer(60000, 1000);
							timer.start();

						} else {
							// For any other status, needimgcode "1" shows the image row and loads
							// a new picture only when refreshimgcode is "1". "0" hides the row,
							// and any other value leaves it as it was.
							if ("1".equals(checkphone.getNeedimgcode())) {
								ll_image_code_container.setVisibility(View.VISIBLE);
								if ("1".equals(checkphone.getRefreshimgcode())) {
									DisplayUtil.displayImage_1(iv_code,
											checkphone.getImgcodeurl(),
											VerificationPhoneActivity.this);
								}
							} else if ("0"
									.equals(checkphone.getNeedimgcode())) {
								ll_image_code_container.setVisibility(View.GONE);
							}
							// 请求后提示的Toast
							Toast.makeText(VerificationPhoneActivity.this,
									checkphone.getMsg(), Toast.LENGTH_SHORT)
									.show();
							captcha.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure leaves checkphone as it was; it closes the dialog,
						// shows a toast and re-enables the text.
						if (progress != null && progress.isShowing())
							progress.cancel();
						Toast.makeText(VerificationPhoneActivity.this,
								"请求失败，请检查您的网络。", Toast.LENGTH_SHORT).show();
						captcha.setEnabled(true);
					}
				});
	}

	/***
	 * 设置极光推送标签
	 ***/
	public void getJpushTags() {
		HttpUtils httpUtils = new HttpUtils();
		SharedPreferences sp = getApplication().getSharedPreferences(
				"locationConfig", Context.MODE_PRIVATE);
		String address = sp.getString("address", "测试");
		String la = sp.getString("latitude", "39.915156");
		String lo = sp.getString("longitude", "116.405419");

		String url;
		Params params = new Params();
		// An empty saved address requests tags without coordinates. Any other address, including
		// the default used when none is saved, sends la and lo through Params.jsonEncode.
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
			url = DefineUtil.getUriParam(DefineUtil.JPUSH_TAGS, this,
					params.jsonEncode(jsonObject));
		}
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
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
							// A non-zero status shows the server message and skips push setup.
							if (!status.equals("0")) {
								Toast.makeText(VerificationPhoneActivity.this,
										msg, Toast.LENGTH_LONG).show();
							} else {
								// Each tag's tagvalue is added to set, then message 1 makes the
								// handler call initPush. A missing tags key throws JSONException,
								// which is only printed, so push setup does not run.
								String tagsResult = jsonObject.getString("tags");
								List<Tags> ListTags = JsonUtils.parseList(
										tagsResult, Tags.class);
								if (ListTags != null) {
									for (int i = 0; i < ListTags.size(); i++) {
										Tags tags = ListTags.get(i);
										String tag = tags.tagvalue;
										set.add(tag);
									}
								}
								Message msg1 = handler.obtainMessage();
								msg1.what =1;
								msg1.sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化JPush推送
	 */
	public void initPush() {
		// Reads the user id from the application via getUser_2. The alias is the JPUSH prefix
		// followed by that id, for example the prefix plus 42.
		userid = tanlucApplication.getUser_2().getUserid();
		pushAlias = JPUSH + userid;
		JPushInterface.setAliasAndTags(getApplicationContext(),
				pushAlias, set, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						String logs;
						switch (code) {
						case 0:
							logs = "Set tag and alias success";
							Log.i("TAG", "设置alias ————————————————成功" + logs + alias);
							break;
						// Code 6002 schedules message 0 after 30 000 ms, so the handler calls
						// initPush again with the same set. Other non-zero codes are only logged.
						case 6002:
							logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
							Log.i("TAG", "设置alias ————————————————失败" + logs);
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessageDelayed(msg, 30 * 1000);
							break;
						default:
							break;
						}
						// Runs after the switch for every code, including 0.
						logs = "Failed with errorCode = " + code;
						Log.e("TAG", logs);
					}
				});
	}

	class TextChanger implements TextWatcher {
		public TextChanger() {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself and trims it, so text made only of spaces counts as blank,
			// which disables the button and switches its background.
			String text = captchaInfo.getText().toString().trim();
			if("".equals(text)){
				btn.setBackgroundResource(R.drawable.code_bg);
				btn.setEnabled(false);
			}else {
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.bg_login);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Back does not call super, so the activity closes only through the dialog's confirm button;
	 * cancel just dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
		final MyAlertDialog mBuilder = new MyAlertDialog(
				VerificationPhoneActivity.this, 0, "确定", "取消");
		mBuilder.setTitle("");
		mBuilder.setMessage("是要取消验证，重新登录吗");
		mBuilder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuilder.dismiss();
				VerificationPhoneActivity.this.finish();
			}
		});
		mBuilder.setNegativeButton("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuilder.dismiss();
			}
		});
		return;
	}

	/**
	 * The title-bar back icon builds the same confirmation as the back key.
	 */
	@Override
	public void onLeftIconClick(View v) {
		final MyAlertDialog mBuilder = new MyAlertDialog(
				VerificationPhoneActivity.this, 0, "确定", "取消");
		mBuilder.setTitle("");
		String str = "是要取消验证，重新登录吗?";
		mBuilder.setMessage(str);
		mBuilder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuilder.dismiss();
				VerificationPhoneActivity.this.finish();
			}
		});
		mBuilder.setNegativeButton("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuilder.dismiss();
			}
		});

	}

	/**
	 * Sends uname, pw, deviceid, phone and the trimmed code as URL-encoded JSON. A blank code only
	 * shows a toast and sends nothing.
	 */
	private void SubmitVerifyphone() {
		final String code = captchaInfo.getText().toString().trim();
		if ("".equals(code)) {
			Toast.makeText(VerificationPhoneActivity.this, "请输入验证码",
					Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			String url = DefineUtil
					.getUriParam(DefineUtil.VERIFYPHONE, this, "");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uname", uname);
				jsonObject.put("pw", pw);
				jsonObject.put("deviceid", deviceId);
				jsonObject.put("phone", phone);
				jsonObject.put("code", code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// This method opens no progress dialog; this closes whichever one
							// getCode left showing.
							if (progress != null && progress.isShowing())
								progress.cancel();
							user = JsonUtils.parse(responseInfo.result,
									User.class);
							// Status 0 stores the user in the application and starts the IM token
							// fetch. It then saves the user id and token under the username and
							// password keys and requests push tags. Finally it closes this
							// activity and the login activity if one is referenced.
							if (user != null && user.getStatus() == 0) {
								tanlucApplication.setUser(user);
								getRongYunToken();
								mEditor.putString("username",
										String.valueOf(user.getUserid()));
								mEditor.putString("password",
										user.getToken());
								mEditor.commit();

								getJpushTags();
								if(LoginActivity.loginActivity!=null){
								LoginActivity.loginActivity.finish();
								}
								finish();
							} else if (user != null && user.getStatus() == -10) {
								Toast.makeText(VerificationPhoneActivity.this,
										user.getMsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(VerificationPhoneActivity.this,
										user != null ? user.getMsg() : "服务器请求失败。",
										Toast.LENGTH_SHORT)
										.show();
								VerificationPhoneActivity.this.finish();
							}

							if (user != null)
								Log.e("----user.getMsg()---", user.getMsg());
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("TAG", msg);
							Toast.makeText(VerificationPhoneActivity.this,
									"服务器请求失败。", Toast.LENGTH_SHORT).show();
							if (progress != null && progress.isShowing())
								progress.cancel();
						}

					});
		}
	}

	// 获取融云Token
	private void getRongYunToken() {
		HttpUtils http = new HttpUtils();
		// Fetches the IM token with no extra parameters.
		String url = DefineUtil.getUriParam(DefineUtil.IM_GETTOKEN, this);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							try {
								// On status "0" the token is saved under imToken and, if
								// non-empty, passed to connect. Other statuses and parse errors
								// only print or do nothing.
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("status")
										.equals("0")) {
									imToken = jsonObject.getString("token");
									mEditor.putString("imToken",imToken);
									mEditor.commit();
									if (imToken != null && !imToken.equals("")) {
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

	private void connect(String token) {
		// Connects only in the process whose name equals the package name, so other processes of
		// the app skip it.
		if (getApplicationInfo().packageName.equals(TanluCApplication
				.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.d("LoginActivity", "--onTokenIncorrect");

				}

				@Override
				public void onSuccess(String userid) {
					// Publishes the current user with id "u" plus the numeric user id, such as
					// u42, using the user field set by the verification reply.
					RongIM.getInstance().setCurrentUserInfo(
							new UserInfo("u"
									+ user.getUserid(), user.getName(), Uri
									.parse(user.getImg())));
					RongIM.getInstance().setMessageAttachedUserInfo(true);

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}

	class MyCountDownTimer extends CountDownTimer {
		// 第一个参数是总的时间，时间是以毫秒为单位的，第二个参数是每次减少的时间，也是以毫秒为单位的
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			captcha.setEnabled(true);
			captcha.setText("重新发送验证码");
			captcha.setClickable(true);
			// When the countdown ends, the image code reloads with a timestamped URL if the last
			// reply carried an image URL. This relies on checkphone from the reply that started
			// the timer.
			if (checkphone.getImgcodeurl() != null && !"".equals(checkphone.getImgcodeurl())) {
				DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()
						+ "&_date=" + new Date().getTime(), VerificationPhoneActivity.this);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, so 59 500 ms displays 59.
			captcha.setText("剩余" + (millisUntilFinished / 1000) + "秒");
		}

	}

}
