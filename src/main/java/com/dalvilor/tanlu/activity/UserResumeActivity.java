/*
 * Shows the signed-in user's résumé. onCreate binds the views in InitView and then calls
 * getMyResume, which sends a GET request. When the reply has status "0", the "userinfo" object is
 * parsed into a MyResume and handed to setDate, which fills every field and shows "待完善" where a
 * value is empty. The view fields are shared between InitView and the callbacks, so the views must
 * be bound before the request is sent. The "编辑" button in the title bar opens ResumeActivity for
 * editing.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.bean.MyResume;
import com.dalvilor.tanlu.bean.WorkHistory;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的简历
 * 
 * */
public class UserResumeActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Right-hand text slot of the title bar; InitView turns it into the "编辑" (edit) button.
	 */
	private TextView right_text;
	private CircularImage user_ico;//头像
	private TextView tv_user_name;//名字
	private TextView tv_user_age;//年龄（性别）背景
	private TextView tv_auth_status;//认证状态
	private TextView tv_height;//身高
	private TextView tv_isstu_label;//城市or学校
	private TextView tv_user_city;//所在市
	private TextView tv_user_school;//所在学校
	private LinearLayout ll_stu_major;//专业母布局
	private TextView tv_user_birthday;//出生日期
	private TextView tv_major;//专业名称
	private TextView tv_address_or_time;//入学日期or住址标签
	private TextView tv_address_or_time_content;//入学日期or住址
	private TextView tv_user_introduce;//个人介绍
	private RatingBar ratingBar_user;//信用等级
	private TextView tv_user_sorce;//个人信用等级分数
	private LinearLayout ll_label_container;//兼职记录标签母布局
	private LinearLayout ll_work_history_container;//兼职历史记录母布局
	private TextView tv_no_work_history;//无历史记录
	/**
	 * Loading dialog, created on the first load and reused by later calls to getMyResume.
	 */
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resume);
		setTitleBar("我的简历");
		// InitView must run before getMyResume, because the response callback and setDate write
		// into the fields it assigns.
		InitView();
		getMyResume();
	}
	private void InitView() {
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("编辑");
		right_text.setOnClickListener(this);
		user_ico = (CircularImage) findViewById(R.id.user_ico);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_age = (TextView) findViewById(R.id.tv_user_age);
		tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_isstu_label = (TextView) findViewById(R.id.tv_isstu_label);
		tv_user_city = (TextView) findViewById(R.id.tv_user_city);
		tv_user_school = (TextView) findViewById(R.id.tv_user_school);
		ll_stu_major = (LinearLayout) findViewById(R.id.ll_stu_major);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_address_or_time = (TextView) findViewById(R.id.tv_address_or_time);
		tv_address_or_time_content = (TextView) findViewById(R.id.tv_address_or_time_content);
		tv_user_introduce = (TextView) findViewById(R.id.tv_user_introduce);
		ratingBar_user = (RatingBar) findViewById(R.id.ratingBar_user);
		tv_user_sorce = (TextView) findViewById(R.id.tv_user_sorce);
		ll_label_container = (LinearLayout) findViewById(R.id.ll_label_container);
		ll_work_history_container = (LinearLayout) findViewById(R.id.ll_work_history_container);
		tv_no_work_history = (TextView) findViewById(R.id.tv_no_work_history);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			// Started for a result with request code 2.
			Intent intent = new Intent(this,ResumeActivity.class);
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Fetches the résumé asynchronously; the result is delivered to the callback on the main
	 * thread, where it is parsed and shown through setDate.
	 */
	public void getMyResume() {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.MY_RESUME, this);
		// Lets the xUtils HTTP cache reuse a GET response for this URL for up to 10 000 ms (10
		// seconds).
		http.configCurrentHttpCacheExpiry(1000 * 10);
		Log.i("TAG", url);
		// The first call creates and shows the dialog; later calls only reset its message text.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在加载...", true);
		} else {
			TextView view = (TextView) progress.findViewById(R.id.message);
			view.setText("正在加载...");
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				String msg = JsonMsg.getMsg(responseInfo.result);
				// Status "0" means success; "501" is deliberately silent; any other status shows
				// the server's msg. In every case the dialog is dismissed afterwards.
				if ("0".equals(status)) {
				    String json=JsonMsg.getJsonArray(responseInfo.result, "userinfo");
					MyResume userinfo = JsonUtils.parse(json, MyResume.class);
					// If parsing yields null, the views keep whatever they showed before.
					if (userinfo != null) {
						setDate(userinfo);
					}
				} else if (!"501".equals(status)) {
					Toast.makeText(UserResumeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(UserResumeActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	/**
	 * Fills the screen from one MyResume; most text fields use the placeholder "待完善" when the
	 * server value is empty.
	 */
	public void setDate(MyResume userinfo) {
		//设置头像
		if( userinfo.userheadimg!=null){
			DisplayUtil.displayImage(user_ico, userinfo.userheadimg,this);
		}else{
			user_ico.setImageResource(R.drawable.job_picture_moren);
		}
		//设置名字
		if(!"".equals(userinfo.username)){
			tv_user_name.setText(userinfo.username);
		}else{
			tv_user_name.setText("待完善");
		}
		//设置年龄性别背景
		if("男".equals(userinfo.usersex)){
			Drawable drawable = getResources().getDrawable(R.drawable.nan_ico);
			// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
			// icon would have zero size and not appear.
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    tv_user_age.setCompoundDrawables(drawable, null, null, null);
		    tv_user_age.setBackgroundResource(R.drawable.age_sex_nan_bg);
		}else if("女".equals(userinfo.usersex)){
			Drawable drawable = getResources().getDrawable(R.drawable.nv_ico);
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    tv_user_age.setCompoundDrawables(drawable, null, null, null);
		    tv_user_age.setBackgroundResource(R.drawable.age_sex_bg);
		}
		// An empty age keeps the text the layout already had.
		if(!"".equals(userinfo.age)){
			tv_user_age.setText(userinfo.age);
		}
		//设置认证状态
		if("1".equals(userinfo.verifystatus)){
			tv_auth_status.setVisibility(View.VISIBLE);
			tv_auth_status.setBackgroundResource(R.drawable.auth_status_yes_bg);
			tv_auth_status.setText(userinfo.verifystatusdesc);
		}else {
			tv_auth_status.setBackgroundResource(R.drawable.auth_status_no_bg);
			tv_auth_status.setText(userinfo.verifystatusdesc);
			tv_auth_status.setVisibility(View.VISIBLE);
		}
		//出生日期
		if(userinfo.userbirthday!=null&&!"".equals(userinfo.userbirthday)){
			tv_user_birthday.setText("出生日期："+Formate(userinfo.userbirthday));
		}else{
			tv_user_birthday.setText("待完善");
		}
		//身高
		if(!"".equals(userinfo.userheight)){
			tv_height.setText("身高： "+userinfo.userheight);
		}else{
			tv_height.setText("身高： 待完善");
		}
		
		//如果是学生显示学校信息
		if("1".equals(userinfo.isstudent)){
			tv_isstu_label.setText("城市学校");//城市or学校
			if(!"".equals(userinfo.cityname)){
				// City and school are joined with two spaces, for example "A" and "B" become "A
				// B".
				tv_user_city.setText(userinfo.cityname+"  "+userinfo.schoolname);
						
			}else{
				tv_user_city.setText("待完善");
			}
			
			//设置专业
			if(!"".equals(userinfo.major)){
				tv_major.setText(userinfo.major);
			}else{
				tv_major.setText("待完善");
			}
			//设置入学日期
			if(userinfo.admissiontime!=null&&!"".equals(userinfo.admissiontime)){
				tv_address_or_time_content.setText(Formate(userinfo.admissiontime));
			}else{
				tv_address_or_time_content.setText("待完善");
			}
		}else{//如果不是学生显示城市，住址
			tv_isstu_label.setText("城市");//城市
			ll_stu_major.setVisibility(View.GONE);
			if(!"".equals(userinfo.cityname)){
				tv_user_city.setText(userinfo.cityname+"  "+userinfo.resideaddress);
			}else{
				tv_user_city.setText("待完善");
			}
			tv_address_or_time.setText("住址");
			tv_address_or_time_content.setText(userinfo.resideaddress);
			
		}
		//个人介绍
		if(!"".equals(userinfo.userdescription)){
			tv_user_introduce.setText(userinfo.userdescription);
		}else{
			tv_user_introduce.setText("待完善");
		}
		//信用等级
		if(!"".equals(userinfo.starlevel)){
			// The level string is parsed as a float, so "3.5" gives three and a half stars; a
			// non-numeric value throws NumberFormatException.
			ratingBar_user.setRating(Float.valueOf(userinfo.starlevel));
		}
		//个人信用等级分数
		if(!"".equals(userinfo.score)){
			tv_user_sorce.setText(userinfo.score);
		}
		//设置兼职历史记录
		if(userinfo.jobrecord.size()!=0){
			ll_label_container.setVisibility(View.VISIBLE);
			ll_work_history_container.setVisibility(View.VISIBLE);
			List<WorkHistory> jobrecord = userinfo.jobrecord;
			for(int i=0;i<jobrecord.size();i++){
				WorkHistory work = jobrecord.get(i);
				//添加兼职记录标签
				View view = LayoutInflater.from(UserResumeActivity.this).inflate(R.layout.work_history_details, null);
				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				TextView tv2 = (TextView) view.findViewById(R.id.tv2);
				TextView tv3 = (TextView) view.findViewById(R.id.tv3);
				TextView tv4 = (TextView) view.findViewById(R.id.tv4);
				// The four columns show job type, apply count, sign count and job count, as
				// strings.
				tv1.setText(work.jobtype);
				tv2.setText(work.applycount);
				tv3.setText(work.signcount);
				tv4.setText(work.jobcount);
				ll_work_history_container.addView(view);
			}
		}else{
			ll_label_container.setVisibility(View.GONE);
			ll_work_history_container.setVisibility(View.GONE);
			tv_no_work_history.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 时间戳转换函数
	 *
	 *
	 * @param time
	 * @return
	 */
	public  String Formate(String time){

		// Reads the string as epoch milliseconds and formats it in the device's default time zone,
		// so "86400000" becomes "1970-01-02" under UTC. A non-numeric string throws
		// NumberFormatException.
		Long msn =new Long(time);
		java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String   date   =   sdf.format(new Date(msn));
		return date;
	}
}
