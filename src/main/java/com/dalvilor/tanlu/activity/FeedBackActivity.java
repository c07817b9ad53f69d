/*
 * Collects a free-text opinion from one input field and submits it to the feedback endpoint,
 * showing a progress dialog while the request runs. A tap on the submit button trims the text and
 * rejects blank input with a toast. Otherwise it passes the text to sendToService, whose callback
 * closes the dialog and then either thanks the user and closes the screen or shows the server's
 * message.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText tvIdea;
	private Button btnSubmit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setTitleBar("意见与反馈");
		InitView();
	}

	public void InitView(){
		tvIdea = (EditText) findViewById(R.id.tv_idea);
		btnSubmit = (Button) findViewById(R.id.submit);
		btnSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		// Trimming means input made only of spaces counts as empty and is never sent.
		String data = tvIdea.getText().toString().trim();
		if(!TextUtils.isEmpty(data)){
			sendToService(data);	//和服务器交互
		}else{
			Toast.makeText(this, "请输入意见内容！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared between sendToService and its two callbacks, which cancel it only while it is still
	 * showing.
	 */
	private CustomProgress progress;
	/**
	 * 和服务器交互,提交用户意见
	 */
	public void sendToService(String data) {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("content", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// The JSON {"content": data} is encoded by Params.jsonEncode and passed to getUriParam,
		// which builds the full GET URL for the feedback endpoint.
		String url = DefineUtil.getUriParam(DefineUtil.FEEDBACK, FeedBackActivity.this, params.jsonEncode(json));
		// xUtils takes this cache expiry in milliseconds, so a cached GET response can be reused
		// for up to 10 seconds.
		http.configCurrentHttpCacheExpiry(10000);
		progress = CustomProgress.show(FeedBackActivity.this, "正在加载...", true);
		http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}

				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					Toast.makeText(FeedBackActivity.this, "感谢您的宝贵意见！", Toast.LENGTH_SHORT).show();
					finish();
				} else if ("501".equals(status)) {
					Toast.makeText(FeedBackActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
				} else{
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(FeedBackActivity.this, "服务器请求失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
