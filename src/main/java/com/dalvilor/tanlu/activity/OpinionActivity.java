/*
 * Lets the user submit a text advisory about one job. The job id and job name come from the
 * launching intent, and the name becomes the title. The button sends the trimmed text with the job
 * id as a GET request. Whatever status the server returns, its message is shown and the screen
 * closes; only a network failure keeps the screen open so the text can be sent again.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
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

public class OpinionActivity extends BaseActivity {
	private EditText et_input;
	private Button btn_tijiao;
	private String title;
	private String content;
	private String jobid;
	private String jobName;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		et_input = (EditText) findViewById(R.id.et_input);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		jobid = getIntent().getStringExtra("jobid");
		jobName = getIntent().getStringExtra("jobName");
		setTitleBar(jobName);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = et_input.getText().toString().trim();
				// Only the lower bound is checked here. Text of fewer than two characters after
				// trimming shows the hint and is not sent; for example, " a " trims to one
				// character.
				if(content.length()<2){
					Toast.makeText(OpinionActivity.this,"请输入2-70个字",Toast.LENGTH_SHORT).show();
				}else {
					update();
				}
			}
		});
	}

	/**
	 * 请求网络
	 */
	public void update() {
		// Reads and trims the input again into a local that shadows the content field.
		String content = et_input.getText().toString().trim();
		Params params = new Params();
		JSONObject obj = new JSONObject();
		try {
			obj.put("content", content);
			obj.put("jobid", jobid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		String uri = DefineUtil.getUriParam(DefineUtil.SUBMIT_JOB_ADVISORY, OpinionActivity.this, params.jsonEncode(obj));
		// Shown before sending and cancelled in both callbacks if it is still showing.
		progress = CustomProgress.show(OpinionActivity.this, "正在提交...", true);
		// 设置当前请求的缓存时间
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		// 获取数据
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// On failure the activity stays open with the text still entered, so pressing the
				// button again resends it.
				Toast.makeText(OpinionActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				String result = responseInfo.result;
				String status = JsonMsg.getStatus(result);
				String msg = JsonMsg.getMsg(result);
				// Both outcomes show the server's message and close the screen; the status check
				// does not change what happens next.
				if (status.equals("0")) {
					Toast.makeText(OpinionActivity.this, msg, Toast.LENGTH_SHORT).show();
					OpinionActivity.this.finish();
				} else {
					Toast.makeText(OpinionActivity.this, msg, Toast.LENGTH_SHORT).show();
					OpinionActivity.this.finish();
				}

			}
		});
	}

}
