/*
 * Changes either the withdrawal password or the login password, chosen by the "sign" extra, where
 * 1 (the default) means withdrawal. After each edit, TextChanger enables Submit only when all
 * three fields hold non-blank text. onClick checks each field and that the new and confirmation
 * entries match, and then submit sends the three values as a GET to an endpoint and key set chosen
 * by sign. After a login-password change it clears the cached user and the stored credentials,
 * opens LoginActivity, and finishes itself when login returns OK.
 */
package com.dalvilor.tanlu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

//修改密码
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener{

	private EditText tvOldpassWord,tvNewpassWord,tvConfigpassWord;
	private Button submit;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
	 * points at this instance.
	 */
	public static ChangePassWordActivity instance = null;
	private CustomProgress progress;
	/**
	 * Preferences file "tanlu"; its username, password and imToken entries are removed after a
	 * login-password change.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private TanluCApplication tanluApplication;
	private User user;
	private int sign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass_word);
		// InitView must run before the hints are set below, because it looks up the EditTexts.
		InitView();
		instance = this;
		// Without the extra, sign is 1 and the withdrawal titles and hints are used; any other
		// value keeps the layout's hints.
		sign = getIntent().getIntExtra("sign",1);
		if( sign == 1){
			setTitleBar("修改提现密码");
			tvOldpassWord.setHint("原提现密码");
			tvNewpassWord.setHint("新提现密码");
			tvConfigpassWord.setHint("确认新提现密码");
		}else{
			setTitleBar("修改登录密码");
		}

	}

	private void InitView() {
		shared = getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		mEditor = shared.edit();
		//获取全局用户实例
		tanluApplication = (TanluCApplication) getApplication();
		user = tanluApplication.getUser_2();

		tvOldpassWord = (EditText) findViewById(R.id.ed_old_password);
		tvNewpassWord = (EditText) findViewById(R.id.ed_new_password);
		tvConfigpassWord = (EditText) findViewById(R.id.ed_config_password);

		// Each field gets its own watcher, and each watcher re-checks all three fields, so the
		// button follows whichever field changed last.
		tvOldpassWord.addTextChangedListener(new TextChanger());
		tvNewpassWord.addTextChangedListener(new TextChanger());
		tvConfigpassWord.addTextChangedListener(new TextChanger());

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	class TextChanger implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Blank after trimming counts as empty: a field holding only spaces keeps the button
			// disabled with the code_bg background.
			if (""
					.equals(tvOldpassWord.getText()
							.toString().trim())
					|| ""
							.equals(tvNewpassWord
									.getText().toString().trim())
					|| ""
							.equals(tvConfigpassWord
									.getText().toString().trim())) {
				submit.setBackgroundResource(R.drawable.code_bg);
				submit.setEnabled(false);
			} else {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.bg_login);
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
	@Override
	public void onClick(View v) {
		String oldPassword = tvOldpassWord.getText().toString().trim();
		String newpassWord = tvNewpassWord.getText().toString().trim();
		String configpassWord = tvConfigpassWord.getText().toString().trim();
		// Checks run in order and stop at the first failure; the last one compares the new and
		// confirmation entries, not the old password.
		if(TextUtils.isEmpty(oldPassword))
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		else if(TextUtils.isEmpty(newpassWord)){
			Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(configpassWord))
			Toast.makeText(this,"请输入确认密码",Toast.LENGTH_SHORT).show();
		else if(!newpassWord.equals(configpassWord))
			Toast.makeText(this, "新密码和旧密码不一致", Toast.LENGTH_SHORT).show();
		else 
			submit(oldPassword, newpassWord, configpassWord);

	}
	//提交密码修改
	public void submit(String oldPassword, String newpassWord,
			String configpassWord) {
		progress = CustomProgress.show(this, "正在提交...", false);
		Params params = new Params();
		HttpUtils http = new HttpUtils();
		JSONObject json = new JSONObject();
		String host;
		// The two endpoints use different key names: npw and repw for withdrawal, newpw and
		// pwconfirm for login, with oldpw shared by both.
		if( sign==1){
			host = DefineUtil.ACCOUNT_CHANGEPW;
			try {
				json.put("oldpw", oldPassword);
				json.put("npw", newpassWord);
				json.put("repw",configpassWord );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			host = DefineUtil.USER_CHANGEPW;
			try {
				json.put("oldpw", oldPassword);
				json.put("newpw", newpassWord);
				json.put("pwconfirm",configpassWord );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String url = DefineUtil.getUriParam(host, this, params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Status is compared as a string: "0" means success, and every other value shows
				// the server's msg.
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					if( sign == 1){
						Toast.makeText(ChangePassWordActivity.this, "修改提现密码成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(ChangePassWordActivity.this, "修改登录密码成功", Toast.LENGTH_SHORT).show();
						// Clearing the application's user and the saved credentials forces a fresh
						// login with the new password.
						if(user != null){
							user = null;
							tanluApplication.setUser(user);
						}
						mEditor.remove("username");
						mEditor.remove("password");
						mEditor.remove("imToken");
						mEditor.commit();
						Intent intent = new Intent(ChangePassWordActivity.this,LoginActivity.class);
						// Request code 2 is the one matched in onActivityResult.
						startActivityForResult(intent,2);
					}

				} else if ("501".equals(status)) {
					Toast.makeText(ChangePassWordActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(ChangePassWordActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT)
					.show();
				}
				// The dialog shown at the start of submit is closed whatever the status was.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ChangePassWordActivity.this, "请求失败，请检查您的网络。",
						Toast.LENGTH_SHORT).show();
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only RESULT_OK from the login request closes this screen; any other result leaves it
		// open.
		if(requestCode==2 && Activity.RESULT_OK ==resultCode){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
