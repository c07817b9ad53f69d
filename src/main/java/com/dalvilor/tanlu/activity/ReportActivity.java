/*
 * Checks the form in a fixed order when the button is pressed. A reason must be chosen, the
 * "other" reason needs text, the network check must pass and a user must be logged in; only then
 * does submit send the request. The reason sent is the label text of the chosen radio button, not
 * its id. submit packs the three values into one JSON object and encodes it into the URL through
 * Params. It sends a GET while a progress dialog, held in progress, shows until either callback
 * closes it.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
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

/**
 * 举报职位：选一个举报原因、写几句说明，提交到 system/report（DefineUtil.JOB_QUERYBYUSER），
 * 带 {jobid, reason, content}。Started by JobDetailActivity with the extra "jobId".
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read as is from the extra; if the extra is missing it is null, and JSONObject.put with a
	 * null value leaves jobid out of the request.
	 */
	private String jobId;
	private RadioGroup rgReason;
	private EditText etContent;
	private Button btnSubmit;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitleBar("举报");
		jobId = getIntent().getStringExtra("jobId");
		rgReason = (RadioGroup) findViewById(R.id.rg_report_reason);
		etContent = (EditText) findViewById(R.id.et_report_content);
		btnSubmit = (Button) findViewById(R.id.btn_report_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// -1 is RadioGroup's value for no button checked.
		int checkedId = rgReason.getCheckedRadioButtonId();
		String content = etContent.getText().toString().trim();
		if (checkedId == -1) {
			Toast.makeText(this, "请选择举报原因！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The server receives the visible label of the button, so changing that text changes what
		// is reported.
		String reason = ((RadioButton) findViewById(checkedId)).getText().toString();
		// “其他”没有固定的原因，必须写说明
		if (checkedId == R.id.rb_report_other && TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请填写举报内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		// When isNet() is false, the click stops here without sending anything.
		if (!isNet()) {
			return;
		}
		// 举报需要登录
		if (TanluCApplication.getApplication().getUser_2() == null) {
			// The form stays filled; after logging in the user has to press submit again.
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			return;
		}
		submit(reason, content);
	}

	/**
	 * 提交举报，成功后提示并关闭页面，否则显示服务器返回的 msg
	 */
	public void submit(String reason, String content) {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("jobid", jobId);
			json.put("reason", reason);
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.JOB_QUERYBYUSER, ReportActivity.this, params.jsonEncode(json));
		// Cache expiry for this request is set to 10000 ms, that is 10 s.
		http.configCurrentHttpCacheExpiry(10000);
		progress = CustomProgress.show(ReportActivity.this, "正在提交...", false);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				// Only status "0" counts as success and closes the page; anything else keeps the
				// form open so it can be sent again.
				if ("0".equals(status)) {
					Toast.makeText(ReportActivity.this, "举报成功，我们会尽快处理！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ReportActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(ReportActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
