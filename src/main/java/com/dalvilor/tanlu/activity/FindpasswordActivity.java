/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the phone, the
 * code and the new password twice. Tapping the code button checks the phone length, signs the
 * number with an MD5 digest and calls getCode. The reply either starts a 60-second countdown or,
 * when the server asks, reveals an image-code field that must be filled in on the next request.
 * That reply is kept in checkphone and reused later for the image key and image URL. The submit
 * button runs local checks (non-empty fields, equal passwords, checkAccountAndPass) before
 * CheckReg sends the reset and maps its status to a message.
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

import com.dalvilor.tanlu.bean.CheckPhone;
import com.dalvilor.tanlu.bean.FindPW;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindpasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView captcha;
	private Button btn_Reg;
	/**
	 * Phone, SMS code, new password and its confirmation; TextChanger watches all four to toggle
	 * the submit button.
	 */
	private EditText  mEditPhone, mEditCp, mEditPw, mEditPw2;
	private CustomProgress progress;
	/**
	 * Last parsed reply from the code request; it is null until the first reply arrives and is
	 * read later for the image key, the image flags and the image URL.
	 */
	private CheckPhone checkphone;
	/**
	 * Countdown that locks the code button after a code is sent; cancelled in onDestroy.
	 */
	private MyCountDownTimer timer;
	/**
	 * Trimmed values captured when the submit button is tapped.
	 */
	private String phone,phoneCode,phonePW,phonePW2;
	private EditText ed_iv_code;
	private ImageView iv_code;
	private LinearLayout ll_image_code_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw);
		setTitleBar("密码设置与找回");
		InitView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the views of a destroyed screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void InitView() {
		// 控件初始化
		mEditPhone = (EditText) findViewById(R.id.phone);
		mEditCp = (EditText) findViewById(R.id.captchaInfo);
		mEditPw = (EditText) findViewById(R.id.password);
		mEditPw2 = (EditText) findViewById(R.id.password2);
		// Each field gets its own watcher instance, but every watcher rechecks all four fields, so
		// any edit refreshes both buttons.
		mEditPhone.addTextChangedListener(new TextChanger());
		mEditCp.addTextChangedListener(new TextChanger());
		mEditPw.addTextChangedListener(new TextChanger());
		mEditPw2.addTextChangedListener(new TextChanger());
		//密码格式验证
		mEditPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					EditText edt = (EditText)v;
					// Pattern.toString returns the regex source, so p is the same pattern: 6 to 15
					// ASCII letters or digits matched against the whole text. For example, "abc12"
					// fails with 5 characters and "abc123" passes.
					String s = Pattern.compile("[a-zA-Z0-9]{6,15}").toString();
					Pattern p = Pattern.compile(s);
					Matcher m = p.matcher(edt.getText().toString());
					boolean b = m.matches();
					if(b != true) {
						Toast.makeText(getApplicationContext(), "请输入6-15位大小写字母、数字任意组合！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Same check as the first password field, run when the confirmation field loses focus;
		// like the first, it only warns and never blocks input.
		mEditPw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					EditText edt = (EditText)v;
					String s = Pattern.compile("[a-zA-Z0-9]{6,15}").toString();
					Pattern p = Pattern.compile(s);
					Matcher m = p.matcher(edt.getText().toString());
					boolean b = m.matches();
					if(b != true) {
						Toast.makeText(getApplicationContext(), "请输入6-15位大小写字母、数字任意组合！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//手机号码验证
		mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					EditText edt = (EditText)v;
					String phone = edt.getText().toString();
					// Only the length is checked, so any 11 characters pass; a toast appears when
					// focus leaves with any other length, including empty.
					if(phone.length()!=11) {
						Toast.makeText(getApplicationContext(), "请输入11位手机号码!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		captcha = (TextView) findViewById(R.id.captcha);
		btn_Reg = (Button) findViewById(R.id.btn);
		if ("".equals(mEditPhone.getText().toString().trim()) || "".equals(mEditCp.getText().toString().trim()) || "".equals(mEditPw.getText().toString().trim())) {
			btn_Reg.setEnabled(true);
		}
		captcha.setOnClickListener(this);
		btn_Reg.setOnClickListener(this);
		ll_image_code_container = (LinearLayout) findViewById(R.id.ll_image_code_container);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		ed_iv_code = (EditText) findViewById(R.id.ed_iv_code);
		// Tapping the image reloads it with a timestamped URL (see onClick).
		iv_code.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
		    // 验证码接收、两次密码判断
	       phone = mEditPhone.getText().toString().trim();
	       phoneCode = mEditCp.getText().toString().trim();
	       phonePW = mEditPw.getText().toString().trim();
	       phonePW2 = mEditPw2.getText().toString().trim();
			// The checks run in order, and the first failure shows its toast and breaks out, so at
			// most one message appears per tap.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(phoneCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(phonePW)) {
				Toast.makeText(this, "请输入新登录密码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (TextUtils.isEmpty(phonePW2)) {
				Toast.makeText(this, "请再次输入新登录密码", Toast.LENGTH_SHORT).show();
				break;
			}

			if (!phonePW.equals(phonePW2)) {
				Toast.makeText(this, "两次密码不匹配", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs last, after the emptiness and equality checks, so its combined message only
			// concerns the phone length and the password format.
			if(!checkAccountAndPass()) {
				Toast.makeText(this, "您输入的不是手机号或输入的密码不是6-15位大小写字母、数字任意组合！！", Toast.LENGTH_SHORT).show();
				break;
			}
			CheckReg(phone,phoneCode,phonePW,phonePW2);
			break;
		case R.id.iv_code:
			// Appending the current time in milliseconds changes the URL on each tap so a new
			// image is fetched; the base URL comes from checkphone, set by an earlier code
			// request.
			DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()+"&_date="+new Date().getTime(),this);
			break;
		case R.id.captcha:
            phone = mEditPhone.getText().toString().trim();
            // Only the length is checked, so any non-empty 11-character string proceeds to the
            // code request.
            if(TextUtils.isEmpty(phone)||phone.length()!=11)
            {
            	Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_LONG).show();
            }
            else
            {
            	getServerTime(phone);
            }
            
			break;
		default:
			break;
		}
	}
	
	//找回密码
		public void CheckReg(String phone,String code,String phonePw,String phonePw2) {
			HttpUtils http = new HttpUtils();
			// The base URL is built with an empty parameter, and the URL-encoded JSON is appended
			// to it directly.
			String url = DefineUtil.getUriParam(DefineUtil.USER_RESETPW, this, "");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", phone);
				jsonObject.put("code", code);
				jsonObject.put("newpw", phonePw);
				jsonObject.put("pwconfirm", phonePw2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Shown before sending; both callbacks cancel it if it is still showing.
			progress = CustomProgress.show(this, "正在加载...", true);
			http.configCurrentHttpCacheExpiry(10000L);
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					FindPW findpw = JsonUtils.parse(responseInfo.result, FindPW.class);
					// Status 0 means the reset succeeded and the screen closes. -1, -2 and -3 map
					// to fixed messages for an unknown phone, a wrong code and mismatched
					// passwords. Any other value shows the server's msg.
					if (findpw.getStatus()==0) {
						Toast.makeText(FindpasswordActivity.this, "密码修改成功！",Toast.LENGTH_SHORT).show();
						finish();
					}else if(findpw.getStatus()==-1)
					{
						Toast.makeText(FindpasswordActivity.this, "手机号不存在！",Toast.LENGTH_SHORT).show();
					}else if(findpw.getStatus()==-2)
					{
						Toast.makeText(FindpasswordActivity.this, "验证码不正确！",Toast.LENGTH_SHORT).show();
					}else if(findpw.getStatus()==-3)
					{
						Toast.makeText(FindpasswordActivity.this, "两次密码不一致！",Toast.LENGTH_SHORT).show();
					}
					else 
					{
						Toast.makeText(FindpasswordActivity.this, findpw.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					Toast.makeText(FindpasswordActivity.this, "服务器请求失败。",Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	/*
	 * 验证码点击事件
	 */
	public void getServerTime(String phone) {
		//手机号+固定字符串 （然后md5这个字符串即可）
		String time = phone+"SIGNATURE_SECRET";
		// The signature is the MD5 of the phone number followed by a fixed string, and it is sent
		// as "signature" with the code request.
		String signature = MD5Util.MD5(time);
		try {
			// The code button is enabled here before the request; it is disabled again only when a
			// reply reports that a code was sent.
			captcha.setEnabled(true);
			captcha.setClickable(true);
			getCode(phone, signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取验证码
	 */
	public void getCode(String phone, String singnature) throws JSONException {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.USER_PHONECODE, this, "");
		JSONObject jsonObject = new JSONObject();
		// The dialog is shown before the image-code check, so the early return below has to cancel
		// it itself.
		progress = CustomProgress.show(this, "加载中...", true);
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("btype", 3);
			jsonObject.put("signature", singnature);
			// An image code is required only after an earlier reply set needimgcode to "1". On the
			// first request checkphone is null, so empty imgkey and imgcode are sent.
			if (checkphone != null && "1".equals(checkphone.getNeedimgcode())) {
				String tuPianCode = ed_iv_code.getText().toString().trim();
				if (tuPianCode == null || "".equals(tuPianCode)) {
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					ToastUtil.showToast(FindpasswordActivity.this, "请输入图片验证码");
					return;
				}

				jsonObject.put("imgkey", checkphone.getImgkey());
				jsonObject.put("imgcode", tuPianCode);
			
			} else {
				jsonObject.put("imgkey", "");
				jsonObject.put("imgcode", "");
			}
			// Adds the current Date under _date, so successive requests carry different payloads.
			jsonObject.put("_date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// Each successful reply replaces checkphone, so the image flags and image URL come
				// from the latest response.
				checkphone = JsonUtils.parse(responseInfo.result, CheckPhone.class);
				if (checkphone.getStatus()==0) {
					// 倒计时开始
					captcha.setEnabled(false);
					// Runs for 60 000 ms in 1 000 ms steps: the button shows the remaining seconds
					// and is enabled again in onFinish.
					timer = new MyCountDownTimer(60 * 1000, 1000);
					timer.start();
				} else {
					// On a non-zero status the server decides whether the image-code row shows.
					// "1" shows it and, if refreshimgcode is also "1", loads a new image. "0"
					// hides it, and any other value leaves the row as it is.
					if ("1".equals(checkphone.getNeedimgcode())) {
						ll_image_code_container.setVisibility(View.VISIBLE);
						if ("1".equals(checkphone.getRefreshimgcode())) {
							DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl(),FindpasswordActivity.this);
						}
					} else if ("0".equals(checkphone.getNeedimgcode())) {
						ll_image_code_container.setVisibility(View.GONE);
					}

					Toast.makeText(FindpasswordActivity.this, checkphone.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Log.e("TAG", msg);
				Toast.makeText(FindpasswordActivity.this, "服务器请求失败。",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/*
	 * 验证码倒计时
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			captcha.setText("重新发送验证码");
			captcha.setEnabled(true);
			// When the last reply had an image URL, the image is reloaded with a timestamp so a
			// resend shows a new image.
			if (checkphone.getImgcodeurl() != null && !"".equals(checkphone.getImgcodeurl())) {
				DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()+ "&_date="+ new Date().getTime(),FindpasswordActivity.this);
			}
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42 500 ms left shows "42秒".
			captcha.setText((millisUntilFinished / 1000) + "秒");
		}
	}
	
	/**
	 * 输入框内容监听器
	 */
	class TextChanger implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// The code button's background reflects only whether the phone field has text; its
			// enabled state is not touched here.
			if ("".equals(mEditPhone.getText().toString().trim())) {
				captcha.setBackgroundResource(R.drawable.code_bg);
			} else {
				captcha.setBackgroundResource(R.drawable.code_bg_yes);
			}

			// Submit stays disabled until all four trimmed fields have text.
			if ("".equals(mEditPhone.getText().toString().trim()) || "".equals(mEditCp.getText().toString().trim())
					|| "".equals(mEditPw.getText().toString().trim()) 
					|| "".equals(mEditPw2.getText().toString().trim())) {
				btn_Reg.setBackgroundResource(R.drawable.code_bg);
				btn_Reg.setEnabled(false);
			} else {
				btn_Reg.setEnabled(true);
				btn_Reg.setBackgroundResource(R.drawable.bg_login);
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

	public Boolean checkAccountAndPass() {

		// All three flags must be true: the phone text is exactly 11 characters and both passwords
		// match the 6 to 15 letters-or-digits pattern. The text is not trimmed here, so a trailing
		// space makes a field fail.
		Boolean nameFlag = false, passFlag = false, pass2Flag = false;
		int nameLength = mEditPhone.getText().toString().length();
		String s = Pattern.compile("[a-zA-Z0-9]{6,15}").toString();
		Pattern p = Pattern.compile(s);
		Matcher mPass1 = p.matcher(mEditPw.getText().toString());
		Matcher mPass2 = p.matcher(mEditPw2.getText().toString());
		if(nameLength == 11)
			nameFlag = true;
		if(mPass1.matches() == true) {
			passFlag = true;
		}
		if(mPass2.matches() == true) {
			pass2Flag = true;
		}
		if(passFlag && nameFlag && pass2Flag)
			return true;
		else
			return false;
	}
}
