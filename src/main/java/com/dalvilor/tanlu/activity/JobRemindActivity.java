/*
 * Shows a prompt asking the user to confirm they will report to a job, then sends their answer
 * back. onCreate binds the views and attaches the two buttons. It then calls remindJob, which
 * fetches the reminder for the resume id passed in the intent extra "resumeid". If the server
 * reports the reminder as unanswered, the answer buttons are shown; otherwise the earlier reply is
 * shown. A button click sets the status field, and replyJobRemind submits it with the same resume
 * id, closing the screen on success. Both requests store their dialog in the shared progress
 * field.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.bean.JobRemind;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JobRemindActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 是否到岗
	 */
	private Button btn_can,btn_can_not;
	private TextView tv_job_remind,tv_reply_text;
	private LinearLayout layout_btn_container;
	/**
	 * 进度条
	 */
	private CustomProgress progress;
	
	/**
	 * 提醒到岗的消息id
	 */
	private String msgid;
	/**
	 * 简历id
	 */
	private String resumeid;
	/**
	 * 是否到岗的状态
	 */
	private String status;
	
	private JobRemind jobRemind;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_remind);
		setTitleBar("提醒到岗");
		
		// initListener and initData run after initView because they rely on the views it finds,
		// and remindJob's callback writes into those views.
		initView();
		initListener();
		initData();
	}

	private void initView(){
		btn_can = (Button)findViewById(R.id.btn_can);
		btn_can_not = (Button)findViewById(R.id.btn_can_not);
		tv_job_remind = (TextView)findViewById(R.id.tv_job_remind);
		layout_btn_container = (LinearLayout)findViewById(R.id.layout_btn_container);
		tv_reply_text = (TextView)findViewById(R.id.tv_reply_text);
		
	}
	
	private void initListener(){
		btn_can_not.setOnClickListener(this);
		btn_can.setOnClickListener(this);
	}
	
	private void initData(){
		resumeid = getIntent().getStringExtra("resumeid");
		Log.i("TAG", "resumeid:"+resumeid);
		remindJob();
	}

	@Override
	public void onClick(View v) {
		// btn_can_not stores "-1" and btn_can stores "1" in the status field, which replyJobRemind
		// then reads.
		switch (v.getId()) {
		case R.id.btn_can_not:
			status = "-1";
			replyJobRemind();
			break;
		case R.id.btn_can:
			status = "1";
			replyJobRemind();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载到岗提醒
	 */
	public void remindJob() {
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resumeid", resumeid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// The resume id is wrapped in a JSON object, encoded by Params.jsonEncode and passed to
		// DefineUtil.getUriParam to build a GET URL. A JSONException from put is only printed,
		// which leaves the object without that key.
		String url = DefineUtil.getUriParam(DefineUtil.JOB_REMIND, this,
				params.jsonEncode(jsonObject));
		progress = CustomProgress.show(this, "正在加载...", true);
		// Sets the cache expiry for this request to 10 seconds, so a repeat GET of the same URL
		// within that time may be answered from the cache.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Both callbacks close the dialog first, so it does not stay on screen after the
				// request ends.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(JobRemindActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				
				jobRemind = JsonUtils.parse(responseInfo.result,  JobRemind.class);
				// A top-level status of "0" means success; any other value shows the server's msg
				// instead of the reminder.
				if(jobRemind.getStatus().equals("0")){
					tv_job_remind.setText(jobRemind.getContent());
					// A remindstatus of "0" means the reminder is unanswered, so the buttons are
					// offered. Any other value shows the stored reply in quotes; for example, a
					// remindstatustext of X is shown as 已回复："X".
					if("0".equals(jobRemind.getRemindstatus())){
						layout_btn_container.setVisibility(View.VISIBLE);
						tv_reply_text.setVisibility(View.GONE);
					}else{
						tv_reply_text.setText("已回复："+"“"+jobRemind.getRemindstatustext()+"”");
						tv_reply_text.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(JobRemindActivity.this, jobRemind.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	
	
	/**
	 * 回复到岗提醒
	 */
	public void replyJobRemind() {
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resumeid", resumeid);
			// replyJobRemind is called only from onClick, so status here is always "1" or "-1".
			jsonObject.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.REPLY_JOB_REMIND, this,
				params.jsonEncode(jsonObject));
		progress = CustomProgress.show(this, "正在提交...", true);
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(JobRemindActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// getString throws JSONException when status or msg is missing. That case is
					// only printed, so the dialog is closed but no toast appears.
					String status = object.getString("status");
					String msg = object.getString("msg");
					// On success a toast is shown and the activity finishes. On any other status
					// the server's message is shown and the screen stays open for another answer.
					if(status.equals("0")){
						Toast.makeText(JobRemindActivity.this, "提醒成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(JobRemindActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
}
