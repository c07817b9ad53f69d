/*
 * Lets the signed-in user set or recover a withdrawal password through phone verification. A
 * TextWatcher on the three input fields styles the send-code control and enables the submit
 * button. Tapping send checks the two passwords, signs the stored phone number with MD5 and
 * requests an SMS code; the server's reply may then ask for an image code as well. When the code
 * request succeeds, a 60-second countdown runs on the send control. Submit sends the phone, the
 * code and both password entries to the change-password endpoint, and the screen closes on status
 * "0".
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckPhone;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MD5Util;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWithdrawPassActivity extends BaseActivity implements View.OnClickListener {

	private Button submit;
	private EditText tvPassword; /* 密码 */
	private EditText tvConfigPassword; 
	private EditText tv_code; /* 验证码 */
	private TanluCApplication application; /* Application */
	private TextView tvSend;  /* 点击发送验证码的控件 */
	private MyCountDownTimer timer; /* 定时器对象 */
	/**
	 * Reply to the most recent code request. It stays null until a request succeeds, and the
	 * image-code URL, key and flags read later all come from it.
	 */
	private CheckPhone checkphone; /* 解析数据对象 */
	private CustomProgress progress; /* 自定义进度条 */
	private User user; /* 用户对象 */

	private String phone;
	private String password;
	private String configPass;
	private String tvCode; /* 验证码 */
	/**
	 * Taken from the intent extra "sign": 1 means first-time setup, and any other value (default
	 * 0) means recovery. It picks the title and the success toast.
	 */
	private int sign;
	// 图片验证码
	private LinearLayout ll_image_code_container;
	private ImageView iv_code;
	private EditText ed_iv_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_withdraw_pass);
		
		sign = getIntent().getIntExtra("sign", 0);
		if (sign == 1) {
			this.setTitleBar("设置提现密码");
		} else {
			this.setTitleBar("找回提现密码");
		}
		application = (TanluCApplication) getApplication();
		user = application.getUser_2();
		// Every request uses this stored number, never anything the user types.
		phone = user.getPhone();
		InitView();
	}

	private void InitView() {
		tvPassword = (EditText) findViewById(R.id.tv_passWord);
		tvConfigPassword = (EditText) findViewById(R.id.tv_config_password);
		tv_code = (EditText) findViewById(R.id.tv_code);

		// Each watcher re-checks all three fields on every change, so the control state always
		// reflects their combined contents.
		tvPassword.addTextChangedListener(new TextChanger());
		tvConfigPassword.addTextChangedListener(new TextChanger());
		tv_code.addTextChangedListener(new TextChanger());

		tvSend = (TextView) findViewById(R.id.tv_send);
		submit = (Button) findViewById(R.id.btn);
		tvSend.setOnClickListener(this);
		submit.setOnClickListener(this);

		// 图片验证码
		ll_image_code_container = (LinearLayout) findViewById(R.id.ll_image_code_container);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		ed_iv_code = (EditText) findViewById(R.id.ed_iv_code);
		// Tapping the image reloads it, so the user can ask for a new image code.
		iv_code.setOnClickListener(this);
	}

	@Override
	public void onLeftIconClick(View v) {
		super.onLeftIconClick(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops onTick and onFinish from touching views after the activity is gone. The timer
		// stays null until the first send.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 提交修改密码 */
		case R.id.btn:
			// Submission requires the two passwords to match and a non-empty SMS code. The image
			// code is not part of this request.
			password = tvPassword.getText().toString().trim();
			configPass = tvConfigPassword.getText().toString().trim();
			tvCode = tv_code.getText().toString().trim();
			if (password == null) {
				Toast.makeText(this, "密码为空！", Toast.LENGTH_SHORT).show();
			} else if (configPass == null) {
				Toast.makeText(this, "确认密码为空！", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(configPass)) {
				Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(tvCode)) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else {
				CheckReg(phone, tvCode, password, configPass);
			}
			break;
		case R.id.iv_code:
			// Appending the current time in milliseconds makes each URL distinct, so a fresh image
			// is fetched instead of a cached one.
			DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()
					+ "&_date=" + new Date().getTime(),
					SetWithdrawPassActivity.this);
			break;
		case R.id.tv_send:
			// A code is requested only when both password fields are filled and equal and the
			// stored phone is not empty.
			password = tvPassword.getText().toString().trim();
			configPass = tvConfigPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(configPass)) {
				Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
				return;
			} else if (!password.equals(configPass)) {
				Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(phone)) {
				Toast.makeText(this, "用户手机号为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			getServerTime(phone);
			break;
		default:
			break;
		}
	}

	/** 从服务器端获取验证码 */
	public void getServerTime(String phone) {
		tvSend.setClickable(false);
		// The request signature is the MD5 of the phone followed by a fixed suffix.
		String signature = MD5Util.MD5(phone + "YOUR_PHONE_CODE_SALT");
		try {
			// 60000 ms in total with 1000 ms ticks gives about sixty per-second label updates
			// before onFinish. The countdown is only created here and starts only after the server
			// confirms the code was sent.
			timer = new MyCountDownTimer(60000, 1000);
			tvSend.setClickable(true);
			getCode(phone, signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 发送验证码 */
	public void getCode(final String phone, String singnature)
			throws JSONException {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil
				.getUriParam(DefineUtil.USER_PHONECODE, this, "");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("btype", 3);
			jsonObject.put("signature", singnature);
			// If the previous reply asked for an image code, the typed code and the server's image
			// key are sent. With nothing typed, the method returns before any request is made or
			// any progress dialog is shown.
			if (checkphone != null && "1".equals(checkphone.getNeedimgcode())) {// 需要图片验证码
				String tuPianCode = ed_iv_code.getText().toString().trim();
				if (tuPianCode == null || "".equals(tuPianCode)) {
					ToastUtil.showToast(this, "请输入图片验证码");
					return;
				} else {
					jsonObject.put("imgkey", checkphone.getImgkey());
					jsonObject.put("imgcode", tuPianCode);
				}
			} else {
				// Otherwise both image fields are still sent, as empty strings, so the JSON always
				// carries both keys.
				jsonObject.put("imgkey", "");
				jsonObject.put("imgcode", "");
			}
			jsonObject.put("_date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// The whole JSON object is URL-encoded and appended to the endpoint URL, so the GET
			// carries every parameter in one query value. UTF-8 is a standard charset, so the
			// catch is not reached in practice.
			url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		progress = CustomProgress.show(this, "正在提交...", true);
		// Responses to the same URL may be served from the xUtils cache for up to 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				// The reply replaces checkphone, so the image-code state always follows the latest
				// server answer.
				checkphone = JsonUtils.parse(responseInfo.result,
						CheckPhone.class);
				// Status 0 means the code was sent: the countdown starts and the send control
				// locks until onFinish.
				if (checkphone.getStatus() == 0) {
					Toast.makeText(SetWithdrawPassActivity.this, "发送验证码成功，请查收！",
							Toast.LENGTH_SHORT).show();
					timer.start();// 验证码倒计时
					tvSend.setClickable(false);
				} else {
					// needimgcode "1" shows the image-code row, and refreshimgcode "1" also loads
					// a new image. "0" hides the row, and any other value leaves it as it is.
					if ("1".equals(checkphone.getNeedimgcode())) {//需要图片验证码
						ll_image_code_container.setVisibility(View.VISIBLE);
						if ("1".equals(checkphone.getRefreshimgcode())) {
							DisplayUtil.displayImage_1(iv_code,
									checkphone.getImgcodeurl(),
									SetWithdrawPassActivity.this);
						}
					}else if ("0".equals(checkphone.getNeedimgcode())) {//不需要图片验证码
						ll_image_code_container.setVisibility(View.GONE);
					}
					Toast.makeText(SetWithdrawPassActivity.this,
							checkphone.getMsg(), Toast.LENGTH_SHORT).show();
					// Cancelling the unstarted countdown and re-enabling send lets the user retry
					// at once, for example after typing the image code.
					timer.cancel();
					tvSend.setText("重新发送验证码");
					tvSend.setClickable(true);
				}
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// A network failure resets the send control in the same way as a rejected request.
				timer.cancel();
				tvSend.setText("重新发送验证码");
				tvSend.setClickable(true);
				Log.e("TAG", msg);
				Toast.makeText(SetWithdrawPassActivity.this, "请求失败，请检查您的网络。",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Method About submit to server */
	public void CheckReg(String phone, String code, String phonePw,
			String phonePw2) {
		// Sends the phone, the SMS code and both password entries as one URL-encoded JSON query
		// value. The server compares them and reports the result as a status.
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(
				DefineUtil.ACCOUNT_CHANGEPW_PAY, this, "");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("pw", phonePw);
			jsonObject.put("repw", phonePw2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.configCurrentHttpCacheExpiry(10 * 1000);
		progress = CustomProgress.show(this, "正在提交...", true);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				// Status "0" is success: a toast matching sign is shown and the screen finishes.
				// Otherwise the server's msg is shown and the form stays open for another try.
				if ("0".equals(status)) {
					if (sign == 1) {
						Toast.makeText(SetWithdrawPassActivity.this, "密码设置成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SetWithdrawPassActivity.this, "密码修改成功！",
								Toast.LENGTH_SHORT).show();
					}
					finish();
				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(SetWithdrawPassActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(SetWithdrawPassActivity.this, "请求失败，请检查您的网络。",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	
	class TextChanger implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// The send control looks active once both password fields hold non-blank text. Only
			// the background changes here; clickability is set elsewhere.
			if (!"".equals(tvPassword.getText().toString().trim())
					&& !"".equals(tvConfigPassword.getText().toString().trim())) {
				tvSend.setBackgroundResource(R.drawable.bg_login);
			} else {
				tvSend.setBackgroundResource(R.drawable.code_bg);
			}
			
			// Submit is enabled only when all three fields are non-blank after trimming. For
			// example, a code of "  " keeps it disabled.
			if(!"".equals(tvPassword.getText().toString().trim())
					&& !"".equals(tvConfigPassword.getText().toString().trim())
					&& !"".equals(tv_code.getText().toString().trim())){
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.bg_login);
			}else {
				submit.setBackgroundResource(R.drawable.code_bg);
				submit.setEnabled(false);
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
	 * Counts down the resend wait on the send label, then re-enables sending.
	 */
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvSend.setText("重新发送验证码");
			tvSend.setClickable(true);
			// Reloads the image code with a timestamp query when the last reply carried an image
			// URL.
			if (checkphone.getImgcodeurl() != null && !"".equals(checkphone.getImgcodeurl())) {
				DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()
						+ "&_date=" + new Date().getTime(),
						SetWithdrawPassActivity.this);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value: 59500 ms left shows "59秒".
			tvSend.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
