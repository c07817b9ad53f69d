/*
 * Lets a user rate the business behind a job and write a comment. onCreate reads the extras
 * "jobId", "Resumeid" and "payrollno", binds the views and calls loadData. loadData fetches the
 * job detail and fills in the business name, job title and average star rating. Pressing submit
 * validates the user's own rating and text, then setComment sends them with the resume id and
 * payroll number, and the activity finishes on success. Both requests store their dialog in the
 * shared progress field.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 学生评价界面
 */
public class JobsPositionActivity extends BaseActivity implements View.OnClickListener {

	private Button submit;

	private TextView tvType;

	private TextView tvAverageStar;

	private TextView corpName;

	private RatingBar rating;

	private EditText content;

	private CustomProgress progress;

	private String jobId;

	private String resumeid;
	
	private RatingBar stuRating;
	
	private String payrollno;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobs_position);
		setTitleBar("评价商家");

		Intent intent = getIntent();
		jobId = intent.getStringExtra("jobId");
		resumeid = intent.getStringExtra("Resumeid");
		payrollno = intent.getStringExtra("payrollno");
		InitView();
		loadData();
		
		
	}

	private void InitView() {

		tvType = (TextView) findViewById(R.id.tv_type);
		tvAverageStar = (TextView) findViewById(R.id.tv_averageStar);
		corpName = (TextView) findViewById(R.id.corp_name);
		rating = (RatingBar) findViewById(R.id.rating);
		stuRating = (RatingBar) findViewById(R.id.Stu_rating);
		content = (EditText) findViewById(R.id.tv_content);
		submit = (Button) findViewById(R.id.submit);

		// Submit is the only view given this activity as its click listener, so onClick does not
		// check the view id.
		submit.setOnClickListener(this);
	}
	
	
	/**
	 * 判断是否含有特殊符号
	 * 
	 * @param str
	 * @return
	 */
	public boolean isStringFormate(String str) {
		// 匹配不在允许范围内的字符
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5`~!@#$%^&*()+=|{}''\\[\\].<>/?~！@#￥%……&*（）+|{}【】‘”“’？]";
		// The character class is negated, so find() returns true as soon as one character falls
		// outside the allowed set: letters, digits, CJK ideographs from 4E00 to 9FA5, and the
		// listed ASCII and full-width punctuation. For example, "a b" returns true because of the
		// space, while an empty string returns false.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// 判断是否存在非法字符
		return m.find();

	}
	
	/**
	 * 从服务器加载兼职数据
	 */
	private void loadData() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("jobid", jobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.JOB_DETAIL, this, params.jsonEncode(json));

		progress = CustomProgress.show(this, "正在提交...", true);
		// Caches a repeat GET of the same detail URL for 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Log.i("TAG", responseInfo.result);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}

				// JsonMsg.getStatus reads the response status. Only "0" shows the detail; "501"
				// and every other code just show the server's msg.
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// The fields are read from the nested "jobdetail" object. If any of the
						// four keys is missing, getString throws, the error is only printed and
						// nothing is displayed.
						json = json.getJSONObject("jobdetail");
						String corpname = json.getString("corpname");
						String starlevel = json.getString("starlevel");
						String title = json.getString("title");
						String confirmcount = json.getString("confirmcount");
						setData(corpname,starlevel,title,confirmcount);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("501".equals(status)) {
					Toast.makeText(JobsPositionActivity.this, JsonMsg.getMsg(responseInfo.result),
							Toast.LENGTH_SHORT).show();
				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(JobsPositionActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(JobsPositionActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void setData(String corpname,String starlevel,String title,String confirmcount){
//		兼职类型
		tvType.setText(title);
//		平均分
		tvAverageStar.setText(starlevel);
		corpName.setText(corpname);
		// starlevel must be a numeric string, because Float.valueOf throws NumberFormatException
		// otherwise. For example, "4.5" sets the bar to 4.5 and also shows "4.5" as text.
		rating.setRating(Float.valueOf(starlevel));
		
	}

	@Override
	public void onClick(View view) {
		float numStars = stuRating.getRating();
		String contentStr=content.getText().toString().trim();
		// The checks run in order: zero stars, then characters outside the allowed set, then empty
		// text. Only the first failing rule is reported, and empty text passes the character check
		// because find() has nothing to match.
		if (numStars==0.0) {
			Toast.makeText(JobsPositionActivity.this, "请选择星级！", Toast.LENGTH_SHORT).show();
		}else if(isStringFormate(contentStr)){
			Toast.makeText(JobsPositionActivity.this, "评价内容包含非法字符,请重新输入", Toast.LENGTH_SHORT).show();
		}
		else if(contentStr==null || "".equals(contentStr)){
			Toast.makeText(JobsPositionActivity.this, "请输入评价内容", Toast.LENGTH_SHORT).show();
		}else {
			setComment(numStars,contentStr);
		}
	}

	public void setComment(float numStars,String contentStr){
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("jobresumeid", resumeid);
			json.put("content", contentStr);
			// The rating goes in as a number, for example 3.0 for three stars. The comment text is
			// the trimmed string that passed the checks in onClick.
			json.put("starlevel", numStars);
			json.put("payrollno", payrollno);
			json.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.STU_COMMENT,
				this, params.jsonEncode(json));
		progress = CustomProgress.show(this, "正在提交...", true);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// The same status rules as loadData apply: "0" confirms the comment and closes the
				// screen, and any other code shows the server's msg and leaves the form open to
				// resubmit.
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					Toast.makeText(JobsPositionActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else if ("501".equals(status)) {
					Toast.makeText(JobsPositionActivity.this, JsonMsg.getMsg(responseInfo.result),
							Toast.LENGTH_SHORT).show();
				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(JobsPositionActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(JobsPositionActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
