/*
 * Shows the result of a successful job application. It parses the JSON string in the "success"
 * extra into ApplySuccessBean and displays the job name and the applied dates. It then offers
 * three actions: view work details for the resume, return to browse more jobs, or open a web page.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.bean.ApplySuccessBean;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplySuccessActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ll_job_details;
	private LinearLayout ll_job_more;
	private TextView tv_job_title;
	private TextView tv_job_date;
	private ApplySuccessBean successBean;
	private TextView tv_look;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_success);
		setTitleBar("报名成功");

		String success = getIntent().getStringExtra("success");
		// InitView reads successBean directly, so this parse must happen before InitView is
		// called.
		successBean = JsonUtils.parse(success, ApplySuccessBean.class);

		InitView();
	}

	private void InitView() {
		tv_job_title = (TextView) findViewById(R.id.tv_job_title);
		tv_job_date = (TextView) findViewById(R.id.tv_job_date);
		ll_job_details = (LinearLayout) findViewById(R.id.ll_job_details);
		ll_job_more = (LinearLayout) findViewById(R.id.ll_job_more);
		ll_job_details.setOnClickListener(this);
		ll_job_more.setOnClickListener(this);
		tv_job_title.setText(successBean.jobname);
		
		tv_look=(TextView) findViewById(R.id.tv_look);
		tv_look.setOnClickListener(this);
		
		// 拼接报名日期
		String[] applydates = successBean.applydates;
		// Each entry is parsed as epoch milliseconds and formatted as MM.dd; entries are joined
		// with "  /  " and no separator follows the last, so three dates give "A  /  B  /  C".
		String applydatesStr = "";
		SimpleDateFormat dateFormate = new SimpleDateFormat("MM.dd");
		for (int i = 0; i < applydates.length; i++) {
			if (i == applydates.length - 1) {
				applydatesStr += dateFormate.format(new Date(Long.valueOf(applydates[i])));
			} else {
				applydatesStr += dateFormate.format(new Date(Long.valueOf(applydates[i]))) + "  /  ";
			}
		}
		tv_job_date.setText(applydatesStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_job_details:
			// 看看详情
			if (JobDetailActivity2.instance != null) {
				JobDetailActivity2.instance.finish();
			}
			finish();
			// Any open work-details screen is finished first, and a fresh one is started with this
			// application's resumeid.
			if (StuSomeWorkDetailsActivity.instance != null) {
				StuSomeWorkDetailsActivity.instance.finish();
			}
			startActivity(new Intent(this, StuSomeWorkDetailsActivity.class).putExtra("resumeid",
					successBean.resumeid));
			break;

		case R.id.ll_job_more:
			// 更多职位
			if (JobDetailActivity2.instance != null) {
				JobDetailActivity2.instance.finish();
			}
			finish();
			break;

		case R.id.tv_look:
			// The URL is DefineUtil.URL_WEB plus "job/tlschool" with a source=android query, and
			// the name extra gives the title.
			startActivity(new Intent(this,WebxyActivity.class)
			.putExtra("url", DefineUtil.URL_WEB + "job/tlschool"+"?source=android")
			.putExtra("name", "探鹿兼职小课堂"));
			break;
		}
	}

}
