/*
 * Shows a clock-in summary built from a SuccessClockinSucess passed as the "clockinSucess" intent
 * extra. Each text field is filled only when its value is not an empty string, and the place image
 * is hidden when there is no image URL. The OK button opens StuSomeWorkDetailsActivity for the
 * record's resume id and closes this screen.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.bean.SuccessClockinSucess;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.view.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignSuccessActivity extends BaseActivity {

	private TextView tv_jobname,tv_salary,tv_corp_name,tv_sign_time,tv_sign_address,tv_sign_distance;
	private Button btn_OK;
	private String picPath;
	private ImageView iv_place_ico;
	private SuccessClockinSucess clockinsucess;
	private CustomProgress progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_success);
		// This is null when the extra is absent; filling the views below is then skipped.
		clockinsucess = (SuccessClockinSucess) getIntent().getSerializableExtra("clockinSucess");
		setTitleBar("打卡成功");
		InitView();
	}

	private void InitView() {
		
		iv_place_ico = (ImageView) findViewById(R.id.iv_place_ico);
		
		tv_jobname = (TextView) findViewById(R.id.tv_jobname);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_corp_name = (TextView) findViewById(R.id.tv_corp_name);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_time);
		tv_sign_address = (TextView) findViewById(R.id.tv_sign_address);
		tv_sign_distance = (TextView) findViewById(R.id.tv_sign_distance);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		
		btn_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignSuccessActivity.this,StuSomeWorkDetailsActivity.class);
				intent.putExtra("resumeid", clockinsucess.resumeid);
				startActivity(intent);
				// Finishing here means pressing back from the details screen does not return to
				// this summary.
				finish();
			}
		});
		
		if(clockinsucess!=null){
			if(!"".equals(clockinsucess.jobname)){
				tv_jobname.setText(clockinsucess.jobname);
			}
			if(!"".equals(clockinsucess.salary)){
				// Salary and settle type are joined with no separator, so "100" and "/天" give
				// "100/天".
				tv_salary.setText(clockinsucess.salary+clockinsucess.settletype);
			}
			if(!"".equals(clockinsucess.corpname)){
				tv_corp_name.setText(clockinsucess.corpname);
			}
			if(!"".equals(Formate(clockinsucess.confirmtime))){
				tv_sign_time.setText(Formate(clockinsucess.confirmtime));
			}
			if(!"".equals(clockinsucess.useraddress)){
				tv_sign_address.setText(clockinsucess.useraddress);
			}
			if(!"".equals(clockinsucess.distance)){
				tv_sign_distance.setText(clockinsucess.distance);
			}
			if(!"".equals(clockinsucess.imgurl)){
				DisplayUtil.displayImage(iv_place_ico, clockinsucess.imgurl, SignSuccessActivity.this);
			}else{
				iv_place_ico.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Parses confirmtime as a decimal string of epoch milliseconds and formats it as 24-hour hour
	 * and minute with a full-width colon, in the device's default time zone. Long.valueOf throws
	 * NumberFormatException for null or non-numeric input.
	 */
	public String Formate(String confirmtime) {
		Long longDate = Long.valueOf(confirmtime);
		SimpleDateFormat dateFormat=new SimpleDateFormat("HH：mm");
		Date date=new Date(longDate);
		return dateFormat.format(date);
	}

}
