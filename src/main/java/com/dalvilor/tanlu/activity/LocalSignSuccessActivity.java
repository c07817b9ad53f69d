/*
 * Shows the result of a successful on-site sign-in, using a SignMessage passed as the
 * "signmessage" extra. Each of the job name, pay, business, time, address and distance is filled
 * in only when its field is non-null. Leaving by the OK button, the title bar's left icon or the
 * back key also finishes the UserSignActivity and LocationSignActivity held in their static
 * instance fields. OK then opens StuSomeWorkDetailsActivity with the message's resume id.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.bean.SignMessage;
import com.dalvilor.tanlu.view.CustomProgress;

import java.text.SimpleDateFormat;

public class LocalSignSuccessActivity extends BaseActivity {

	private String recordid;
	private String latitude;
	private String longitude;

	/**
	 * 兼职名称，工资，商家名称，签到时间，地点，距离
	 */
	private TextView tv_job_name, tv_salary, tv_corp_name, tv_sign_time,
			tv_place,tv_distance;

	/**
	 * 确定
	 */
	private Button btn_OK;

	/**
	 * 进度条
	 */
	private CustomProgress progress;

	private SignMessage signmessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_sign_success);
		setTitleBar("现场点名成功");

		initView();
		
		signmessage=(SignMessage) getIntent().getSerializableExtra("signmessage");
		if(signmessage!=null){
			setDate();
		}
	}

	private void initView() {
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_corp_name = (TextView) findViewById(R.id.tv_corp_name);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the earlier sign-in screens keeps them off the back stack, so going
				// back from the details screen cannot return to them.
				if(UserSignActivity.instance!=null){
					UserSignActivity.instance.finish();
				}
				if(LocationSignActivity.instance!=null){
					LocationSignActivity.instance.finish();
				}
				Intent intent = new Intent(LocalSignSuccessActivity.this,StuSomeWorkDetailsActivity.class);
				if(signmessage!=null){
					// When no SignMessage was passed, the details screen is started without a
					// resume id.
					intent.putExtra("resumeid", signmessage.resumeid);
				}
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onLeftIconClick(View v) {
		super.onLeftIconClick(v);
		if(UserSignActivity.instance!=null){
			UserSignActivity.instance.finish();
		}
		if(LocationSignActivity.instance!=null){
			LocationSignActivity.instance.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(UserSignActivity.instance!=null){
			UserSignActivity.instance.finish();
		}
		if(LocationSignActivity.instance!=null){
			LocationSignActivity.instance.finish();
		}
	}
	private void setDate() {
		if (signmessage.jobname != null){
			tv_job_name.setText(signmessage.jobname);
		}
		if(signmessage.salary !=null)
			tv_salary.setText(signmessage.salary+""+signmessage.settletype);
		if (signmessage.corpname != null)
			tv_corp_name.setText(signmessage.corpname);
		if (signmessage.begintime != null)
			tv_sign_time.setText(formateDate(signmessage.begintime));
		if (signmessage.useraddress != null)
			tv_place.setText(signmessage.useraddress);
		if(signmessage.distance != null)
			tv_distance.setText(signmessage.distance);

	}

	public String formateDate(String begintime) {
		// begintime must be epoch milliseconds as a decimal string, because Long.valueOf throws
		// NumberFormatException otherwise. Only the hour and minute in the device's default time
		// zone are kept; for example, "3600000" gives "01:00" when that zone is UTC.
		Long date = Long.valueOf(begintime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(date);

	}

}
