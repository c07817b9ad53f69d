/*
 * Shows one job posting and drives the actions a job seeker can take on it: sign up, call the
 * merchant, follow the company, open an IM chat, view the location and share. onCreate reads the
 * job and referral ids from the launching Intent and binds the views. It then starts two requests:
 * getDate loads job, company and user sections, which setViewData renders, and getUrl fetches the
 * short link that share embeds. Signing up passes through prompts chosen by flags in the user
 * section (incomplete resume, real-name check, insurance offer) and ends in getApplyDate, a
 * date-picker popup and submit. All but the token request share one HttpUtils, and their callbacks
 * write back into activity fields such as hasattention, shorturl and progress. Setting click_count
 * to 2 before leaving for another screen makes onResume reload the details, and a countdown kept
 * in DefineUtil prompts signed-out users to log in.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baifendian.mobile.BfdAgent;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.ApplyWorkDates;
import com.dalvilor.tanlu.bean.Corpinfo;
import com.dalvilor.tanlu.bean.JobDetailModel2;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.bean.UserinfoDetails;
import com.dalvilor.tanlu.bean.Worktimes;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.Agreement_Pop;
import com.dalvilor.tanlu.view.ApplyDatePopWindow;
import com.dalvilor.tanlu.view.BaoxianAlertDialog;
import com.dalvilor.tanlu.view.BaoxianOpenAlertDilaog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.MyFlowLayout;
import com.dalvilor.tanlu.view.New_AlertDilaog;
import com.dalvilor.tanlu.view.Reg_user_AlertDialog;
import com.dalvilor.tanlu.view.SharePopUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailActivity2 extends BaseActivity implements OnClickListener{
	private String jobId;
	private String creatorid;
	private String agenttype;
	private String agentid;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy, so it is null
	 * whenever no instance exists.
	 */
	public static JobDetailActivity2 instance=null;
	private String lo;
	private String la;
	/**
	 * Raw "allworkday" value from the work-date response; "1" makes setApplyDateSelect warn that
	 * the merchant wants every date signed up.
	 */
	private String allworkday;	
	private RelativeLayout tv_rl_argeenment;
	private TextView tv_job_title;		
	private TextView tv_job_money;
	private TextView tv_job_jstype;
	private TextView tv_job_performance;
	private TextView tv_eat_details;
	private TextView tv_live_detials;
	private TextView tv_basic_salary;			
	private TextView tv_jobs_work_Settlement;		 //工作地点的结算方式 放在    查看地点控件下
	private TextView tv_jobs_area_new;
	private TextView tv_job_sign_number;
	private TextView tv_jobs_settle;
	private TextView tv_jobs_work_date;
	private TextView tv_jobs_require;
	private TextView tv_jobs_work_address;
	private TextView tv_jobs_gather_time;
	private TextView tv_jobs_gather_place;
	private TextView tv_job_description;
	private TextView tv_job_interview_details;
	
	private TextView tv_corp_name;			
	private TextView tv_company_sorce;
	private TextView tv_jobs_count;	
	private TextView tv_train_details;
	private TextView tv_other_details;
	private ImageView tv_job_area;	
	private CustomProgress progress;
	private ImageView ivRigt;	
	private RatingBar ratingBar_company;	
	private MyFlowLayout layout_lebal_container; //标签	
	
	private LinearLayout layout_jobs_gather_time_container; //集合时间
	private LinearLayout layout_jobs_gather_place_container; //集合地点	
	private LinearLayout layout_jobs_description_container; //职位描述
	private LinearLayout layout_jobs_interview_details_container; //面试详情
	private LinearLayout layout_jobs_eat_details_container; //工作餐
	private LinearLayout layout_jobs_live_details_container; //住宿详情
	private LinearLayout layout_jobs_performance_container; //绩效提成
	private LinearLayout layout_jobs_train_details_container; //培训详情
	private LinearLayout layout_jobs_other_details_container; //其他要求
	private LinearLayout layout_jobs_basic_salary_container; //有底薪任务
	private LinearLayout layout_jobs_train_baoxian_container; //是否有保险
	private LinearLayout layout_jobs_location; //地点跳转
	private LinearLayout ll_work_time_more;//更多日期
	private LinearLayout layout_jobs_total_container; //工作总量
	private TextView tv_jobs_time_total; 		//工作总量
	
	private Button btn_contact_merchant;	
	private TextView btn_into_corp;
	private Button btn_consult_bottom; 	
	private TextView tv_attention_corp;
	private Button bt_apply;
	
	private JobDetailModel2 jobDetailModel2;
	private Corpinfo corpinfo;
	private UserinfoDetails userInfo;
	/**
	 * Follow state of the company as a string: "1" followed, "0" not followed, null until the
	 * first detail load; onClick toggles between cancelAttention and confirmAttention by this
	 * value.
	 */
	private String hasattention;
	
	/**
	 * One client shared by most requests; each call sets its cache expiry just before sending,
	 * because submit and cancel set it to 0 while the others use 10 seconds.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private TanluCApplication tanluApplication;
	/**
	 * Allows one automatic trip to the login screen after a "501" reply; a second "501" in the
	 * same instance clears the stored user and closes the screen instead.
	 */
	private boolean isLogin=true;
	/**
	 * Starts at 1; any flow that leaves for login, resume, real-name or a submitted sign-up sets
	 * it to 2, and nothing shown sets it back, so from then on every onResume reloads the details.
	 */
	private int click_count = 1;    //点击次数
	private String imToken;
	/**
	 * Limits the token retry in connect to one new token request per consult tap; onClick resets
	 * it to false before each fetch.
	 */
	private boolean tokenRefetched;
	/**
	 * Work dates from the last detail load; share uses the first entry as the start date.
	 */
	private String[] workdays;
	/**
	 * Short link for this job, filled by getUrl's success callback; until then share sends the
	 * initial value.
	 */
	private String shorturl="";
	/**
	 * Recreated in each onResume unless the prompt was dismissed, and cancelled in onPause, so at
	 * most one countdown runs while the screen is visible.
	 */
	private MyCountDownTimer countDownTimer;
	private String kefuphone;
	/**
	 * Holds "1" until the user declines the insurance offer, then "2", after which sign-up goes
	 * straight to date selection for the rest of this instance.
	 */
	private String isCanlcelOpen="1"; //是否取消过开通保险
	
	/**
	 * Order matters here: the views must be bound by initView before getDate and getUrl start,
	 * because their callbacks write into those views and fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail2);	
		instance=this;		
		// The result is set once up front, so the caller gets RESULT_OK with the original Intent
		// however this screen finishes.
		setResult(RESULT_OK, getIntent());
		shared =getSharedPreferences("tanlu", MODE_PRIVATE);
	    mEditor =shared.edit();
		tanluApplication = (TanluCApplication)this.getApplication();
		setTitleBar("职位详情");
	    Intent intent =getIntent();
	    jobId =intent.getStringExtra("jobId");
	    creatorid =intent.getStringExtra("creatorid");
	    agenttype =intent.getStringExtra("agenttype");
	    agentid =intent.getStringExtra("agentid");
	    Log.i("TAG", "职位详情："+jobId+"   "+creatorid+"   "+agenttype+"   "+agentid);
	    initView();
	    isNet();
	    getDate();
	    // The job page address is built from jobId and handed to the short-link service; the reply
	    // only fills shorturl and changes no view.
	    getUrl("http://m.jobsite.example/job.html?jobid="+jobId);
	}
	
	/**
	 * Reloads the details when an earlier flow set click_count to 2, so changes made on the login,
	 * resume or real-name screens show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BfdAgent.onResume(this);
		if (click_count ==2) {
			getDate();
		}
		// Once the login prompt has been answered, unShown stays true and the timer is not
		// restarted; otherwise a new countdown starts from the time left at the last tick, e.g.
		// paused with 12000 ms left, it resumes from 12000 ms rather than the full period.
		if (DefineUtil.unShown) {
			if (countDownTimer!=null) {
				countDownTimer.cancel();
			}
		}else{
			countDownTimer = new MyCountDownTimer(DefineUtil.countTimeLong, 1000);
			countDownTimer.start();
		}
	}
	
	@Override
	protected void onPause() {
		BfdAgent.onPause(this);
		super.onPause();
		// Cancelling here stops the prompt from firing while another screen is in front; the time
		// left remains in DefineUtil.countTimeLong for the next onResume.
		if (countDownTimer !=null) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}
	
	/**
	 * Loads the job, company and user sections and the support phone number for jobId. The JSON
	 * parameter is URL-encoded as UTF-8 and passed to DefineUtil.getUriParam with the JOB_DETAIL
	 * endpoint. On status "0" the sections are parsed and setViewData redraws the screen. Any
	 * other status shows the server message, and "501" also starts the one-time login redirect. A
	 * network failure only closes the progress dialog and leaves any earlier data on screen.
	 */
	public void getDate(){
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("jobid", jobId);
			// The current Date makes the encoded parameter differ from one call to the next.
			jsonObject.put("date",new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.JOB_DETAIL, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reuses a dialog that is still showing, for example when submit's success calls getDate
		// while its own dialog is up, so two loaders never stack.
		if (progress == null || !progress.isShowing()) {
			progress = CustomProgress.show(JobDetailActivity2.this
					,"正在加载数据...",true);
		}
		Log.i("TAG", uripamar);
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	if (progress!=null&&progress.isShowing()) {
             				progress.cancel();
             			}
			        }
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        Log.i("TAG", responseInfo.result);	
			        String json=responseInfo.result;
			        String status = JsonMsg.getStatus(json);
			        if (progress!=null&&progress.isShowing()) {
         				progress.cancel();
         			}
			        if ("0".equals(status)) {//成功
			        	if (progress!=null&&progress.isShowing()) {
           				progress.cancel();
           			}
					// Each section is pulled out as a string and bound to its bean; setViewData
					// dereferences both jobDetailModel2 and corpinfo, so both sections must be
					// present for it to run.
					String jobdetailStr = JsonMsg.getJsonArray(json, "jobdetail");
					String corpinfostr = JsonMsg.getJsonArray(json, "corpinfo");
					String userinfoStr = JsonMsg.getJsonArray(json, "userinfo");
					jobDetailModel2= JsonUtils.parse(jobdetailStr,JobDetailModel2.class);
					corpinfo = JsonUtils.parse(corpinfostr,Corpinfo.class);
					userInfo = JsonUtils.parse(userinfoStr,UserinfoDetails.class);
					kefuphone = JsonMsg.getJsonArray(json,"kefuphone");
					setViewData();
				}else {
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					Toast.makeText(getApplicationContext(), JsonMsg.getMsg(json), Toast.LENGTH_LONG).show();					
					// First "501": clear isLogin and open LoginActivity with request code 2. Any
					// later "501" in the same instance clears the in-memory user and the saved
					// "username", then finishes. cancelAttention and confirmAttention share the
					// same flag.
					if("501".equals(status)){//没登陆
						if(isLogin){
							isLogin=false;
							Intent intent = new Intent (getApplicationContext(),LoginActivity.class);
							startActivityForResult(intent, 2);
						}else {
							tanluApplication.setUser(null);
							mEditor.putString("username", null);
							mEditor.commit();
							finish();
						}
					}
				}    			
			        }			     
			});
	}

	/**
	 * Only looks up views and attaches this activity as click listener; no data is shown until
	 * setViewData runs. The icon view iv_job_icon is declared near the end of the class.
	 */
	public void initView() {
		ivRigt = (ImageView)findViewById(R.id.right_icon);
		ivRigt.setVisibility(View.VISIBLE);
		
		iv_job_icon = (ImageView)findViewById(R.id.iv_job_icon);
		tv_job_title = (TextView)findViewById(R.id.tv_job_title);	
		tv_job_money = (TextView)findViewById(R.id.tv_job_money);
		
		tv_job_sign_number = (TextView)findViewById(R.id.tv_job_sign_number);		
		tv_job_area = (ImageView)findViewById(R.id.tv_job_area);
		tv_jobs_settle = (TextView)findViewById(R.id.tv_jobs_settle);
		tv_jobs_work_date = (TextView)findViewById(R.id.tv_jobs_work_date);
		tv_jobs_require = (TextView)findViewById(R.id.tv_jobs_require);
		tv_jobs_work_address = (TextView)findViewById(R.id.tv_jobs_work_address);
		tv_jobs_gather_time = (TextView)findViewById(R.id.tv_jobs_gather_time);
		tv_jobs_gather_place = (TextView)findViewById(R.id.tv_jobs_gather_place);
		tv_job_description = (TextView)findViewById(R.id.tv_job_description);
		tv_job_interview_details = (TextView)findViewById(R.id.tv_job_interview_details);		
		tv_eat_details = (TextView)findViewById(R.id.tv_eat_details);
		tv_live_detials = (TextView)findViewById(R.id.tv_live_detials);
		tv_basic_salary = (TextView)findViewById(R.id.tv_basic_salary);
		tv_job_performance = (TextView)findViewById(R.id.tv_job_performance);		
		tv_train_details = (TextView)findViewById(R.id.tv_train_details);	
		tv_other_details = (TextView)findViewById(R.id.tv_other_details);	
		
		layout_lebal_container = (MyFlowLayout)findViewById(R.id.layout_lebal_container);
		tv_corp_name = (TextView)findViewById(R.id.tv_corp_name);
		ratingBar_company = (RatingBar)findViewById(R.id.ratingBar_company);
		tv_company_sorce = (TextView)findViewById(R.id.tv_company_sorce);
		tv_jobs_count = (TextView)findViewById(R.id.tv_jobs_count);

		//底部按钮
		btn_into_corp = (TextView)findViewById(R.id.btn_into_corp);		
		btn_into_corp.setOnClickListener(this);
		tv_attention_corp = (TextView)findViewById(R.id.tv_attention_corp);
		tv_attention_corp.setOnClickListener(this);
		btn_consult_bottom= (Button)findViewById(R.id.btn_consult_bottom);
		btn_consult_bottom.setOnClickListener(this);
		btn_contact_merchant = (Button)findViewById(R.id.btn_contact_merchant);
		btn_contact_merchant.setOnClickListener(this);
		bt_apply = (Button)findViewById(R.id.bt_apply);	
		bt_apply.setOnClickListener(this);
		
		//标题列表
		layout_jobs_gather_time_container = (LinearLayout)findViewById(R.id.layout_jobs_gather_time_container);
		layout_jobs_gather_place_container = (LinearLayout)findViewById(R.id.layout_jobs_gather_place_container);
		layout_jobs_description_container = (LinearLayout)findViewById(R.id.layout_jobs_description_container);
		layout_jobs_interview_details_container = (LinearLayout)findViewById(R.id.layout_jobs_interview_details_container);
		layout_jobs_eat_details_container = (LinearLayout)findViewById(R.id.layout_jobs_eat_details_container);
		layout_jobs_live_details_container = (LinearLayout)findViewById(R.id.layout_jobs_live_details_container);
		layout_jobs_performance_container = (LinearLayout)findViewById(R.id.layout_jobs_performance_container);
		layout_jobs_train_details_container = (LinearLayout)findViewById(R.id.layout_jobs_train_details_container);
		layout_jobs_other_details_container = (LinearLayout)findViewById(R.id.layout_jobs_other_details_container);
		layout_jobs_basic_salary_container = (LinearLayout)findViewById(R.id.layout_jobs_basic_salary_container);
		layout_jobs_train_baoxian_container = (LinearLayout)findViewById(R.id.layout_jobs_train_baoxian_container);
		tv_job_jstype = (TextView)findViewById(R.id.tv_job_jstype);			
		layout_jobs_location = (LinearLayout)findViewById(R.id.layout_jobs_location);
		tv_jobs_work_Settlement = (TextView)findViewById(R.id.tv_jobs_work_Settlement);
		tv_jobs_area_new = (TextView)findViewById(R.id.tv_jobs_area_new);
		layout_jobs_location.setOnClickListener(this);
		ll_work_time_more = (LinearLayout)findViewById(R.id.ll_work_time_more);
		layout_jobs_total_container = (LinearLayout)findViewById(R.id.layout_jobs_total_container);
		tv_jobs_time_total = (TextView)findViewById(R.id.tv_jobs_time_total);
		tv_rl_argeenment = (RelativeLayout)findViewById(R.id.tv_rl_argeenment);
		tv_rl_argeenment.setOnClickListener(this);
	}
	 
	/**
	 * Fills the screen from jobDetailModel2 and corpinfo and is called only after a successful
	 * detail load. Fields marked required are set directly. Optional sections get their container
	 * made visible only when their text is non-empty, and apart from the workload row no container
	 * is hidden again here. A section shown once therefore stays visible after a reload, keeping
	 * its old text.
	 */
	public void setViewData() {
		//必写	
		DisplayUtil.displayImage(iv_job_icon, jobDetailModel2.getIcon(),this);
		tv_job_title.setText(jobDetailModel2.getTitle());
		tv_job_money.setText(jobDetailModel2.getSalary());
		tv_job_jstype.setText(jobDetailModel2.getSettletype());
		tv_job_sign_number.setText("招聘"+jobDetailModel2.getNeedcount()+"人");
		tv_jobs_settle.setText(jobDetailModel2.getSettlecircle());
		// The settle cycle is written to two views, the summary and the line under the location
		// entry.
		tv_jobs_work_Settlement.setText(jobDetailModel2.getSettlecircle());
		//更多日期
		workdays = jobDetailModel2.getWorkdays();
		// Shows only the first and last date joined by "~", e.g. ["A","B","C"] gives "A~C"; a
		// single date is shown alone and a null array leaves the previous text.
		if (workdays!=null) {
			if (workdays.length==1) {
				tv_jobs_work_date.setText(workdays[0]);
			}else {
				tv_jobs_work_date.setText(workdays[0]+"~"+workdays[workdays.length - 1]);					
			}			
		}
		tv_jobs_area_new.setText(jobDetailModel2.getArea());
		// Cleared first so a reload does not append a second copy of the time rows; each Worktimes
		// becomes one gray 15sp line "start-end".
		ll_work_time_more.removeAllViews();
		List<Worktimes> worktimes = jobDetailModel2.getWorktimes();
		for (int i = 0; i < worktimes.size(); i++) {
			Worktimes worktimes2 = worktimes.get(i);
			TextView textView = new TextView(this);
			textView.setText(worktimes2.start+"-"+worktimes2.end);
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setTextSize(15f);
			ll_work_time_more.addView(textView);
		}
		
		if (jobDetailModel2.getCondition()!=null&&!"".equals(jobDetailModel2.getCondition())) {
			tv_jobs_require.setText(jobDetailModel2.getCondition());
		}
		//选写
		if(jobDetailModel2.getGathertime()!=null&&!"".equals(jobDetailModel2.getGathertime())){
			layout_jobs_gather_time_container.setVisibility(View.VISIBLE);
		}
		if(jobDetailModel2.getGatherplace()!=null&&!"".equals(jobDetailModel2.getGatherplace())){
			layout_jobs_gather_place_container.setVisibility(View.VISIBLE);
			tv_jobs_gather_place.setText(jobDetailModel2.getGatherplace());
		}
		if(jobDetailModel2.getRequire()!=null&&!"".equals(jobDetailModel2.getRequire())){
			layout_jobs_description_container.setVisibility(View.VISIBLE);
			tv_job_description.setText(jobDetailModel2.getRequire());
		}
		if(jobDetailModel2.getGathertime()!=null&&!"".equals(jobDetailModel2.getGathertime())){		
			layout_jobs_gather_time_container.setVisibility(View.VISIBLE);
			tv_jobs_gather_time.setText(jobDetailModel2.getGathertime());
		}
		if(jobDetailModel2.getAddress()!=null&&!"".equals(jobDetailModel2.getAddress())){
			tv_jobs_work_address.setText(jobDetailModel2.getAddress());
		}
		// Same pattern in each section below: a non-empty value reveals the container, and the
		// literal "无" (none) is swapped for a fixed sentence for that section, e.g. interview "无"
		// shows "没有面试" while any other text is shown as given.
		if(jobDetailModel2.getInterview()!=null&&!"".equals(jobDetailModel2.getInterview())){
			layout_jobs_interview_details_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getInterview())){
				tv_job_interview_details.setText("没有面试");
			}else {
				tv_job_interview_details.setText(jobDetailModel2.getInterview());
			}
		}
		if(jobDetailModel2.getTaskinfo()!=null&&!"".equals(jobDetailModel2.getTaskinfo())){
			layout_jobs_basic_salary_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getTaskinfo())){
				tv_basic_salary.setText("无底薪任务");
			}else {
				tv_basic_salary.setText(jobDetailModel2.getTaskinfo());
			}
		}
		if(jobDetailModel2.getEatinfo()!=null&&!"".equals(jobDetailModel2.getEatinfo())){
			layout_jobs_eat_details_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getEatinfo())){
				tv_eat_details.setText("不管饭");
			}else {
				tv_eat_details.setText(jobDetailModel2.getEatinfo());
			}
		}
		if(jobDetailModel2.getHostelinfo()!=null&&!"".equals(jobDetailModel2.getHostelinfo())){
			layout_jobs_live_details_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getHostelinfo())){
				tv_live_detials.setText("不管住");
			}else {
				tv_live_detials.setText(jobDetailModel2.getHostelinfo());
			}
		}
		if(jobDetailModel2.getResulthope()!=null&&!"".equals(jobDetailModel2.getResulthope())){
			layout_jobs_performance_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getResulthope())){
				tv_job_performance.setText("无绩效提成");
			}else {
				tv_job_performance.setText(jobDetailModel2.getResulthope());
			}
		}
		if(jobDetailModel2.getTrain()!=null&&!"".equals(jobDetailModel2.getTrain())){
			layout_jobs_train_details_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getTrain())){
				tv_train_details.setText("不要培训");
			}else {
				tv_train_details.setText(jobDetailModel2.getTrain());
			}
		}
		if(jobDetailModel2.getOtherrequire()!=null&&!"".equals(jobDetailModel2.getOtherrequire())){
			layout_jobs_other_details_container.setVisibility(View.VISIBLE);
			if("无".equals(jobDetailModel2.getOtherrequire())){
				tv_other_details.setText("无其他事项");
			}else {
				tv_other_details.setText(jobDetailModel2.getOtherrequire());
			}
		}
		// The insurance row is revealed only for insure "1" and is not hidden again on reload.
		if ("1".equals(jobDetailModel2.getInsure())) {
			layout_jobs_train_baoxian_container.setVisibility(View.VISIBLE);
		}
		// Any value other than "1" or "0" leaves the follow button text as it was.
		hasattention=corpinfo.getHasattention();
		if (hasattention.equals("1")) {
			tv_attention_corp.setText("已关注");
		}else if (hasattention.equals("0")) {
			tv_attention_corp.setText("关注");
		}
		
		la = jobDetailModel2.getLa();
		lo = jobDetailModel2.getLo();
		tv_corp_name.setText(corpinfo.getCorpname());
		// The star level arrives as text and is parsed for the RatingBar and also shown as text,
		// e.g. "4.5" fills four and a half stars and shows "4.5".
		float sorce = Float.parseFloat(corpinfo.getCorpstarlevel());
		ratingBar_company.setRating(sorce);
		tv_company_sorce.setText(corpinfo.getCorpstarlevel());		
		tv_jobs_count.setText("正在招聘："+corpinfo.getCorpjobnum()+"职位");		
		// The button is reset to enabled first so a reload reflects the new state. Statuses "-3",
		// "-2" and "-1" disable it with offline, cancelled and rejected labels. Any other status
		// keeps it enabled unless isfull is "1", which disables it as full.
		bt_apply.setEnabled(true);
		bt_apply.setText("我要报名");
		if ("-3".equals(jobDetailModel2.getStatus())) {
			bt_apply.setEnabled(false);
			bt_apply.setText("已下线");
		}else if("-2".equals(jobDetailModel2.getStatus())){
			bt_apply.setEnabled(false);
			bt_apply.setText("已取消");
		}else if("-1".equals(jobDetailModel2.getStatus())){
			bt_apply.setEnabled(false);
			bt_apply.setText("未通过");
		} else {
			bt_apply.setEnabled(true);
			bt_apply.setText("我要报名");
			if ("1".equals(jobDetailModel2.getIsfull())) {
				bt_apply.setEnabled(false);
				bt_apply.setText("已满");
			}
		}
		// 标签
		layout_lebal_container.removeAllViews();
		String[] tags = jobDetailModel2.getTags();
		for (int i = 0; i < tags.length; i++) {
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.text_view, layout_lebal_container, false);
			tv.setText(tags[i]);
			tv.setTextColor(getResources().getColor(R.color.white));
			layout_lebal_container.addView(tv);
		}
		// The workload row shows value, a space, then unit, e.g. "8" and "h" give "8 h"; an empty
		// or null value hides the row.
		if (jobDetailModel2.getWorkload()!=null&&!"".equals(jobDetailModel2.getWorkload())) {
			layout_jobs_total_container.setVisibility(View.VISIBLE);
			tv_jobs_time_total.setText(jobDetailModel2.getWorkload()+" "+jobDetailModel2.getWorkloadunit());
		}else {
			layout_jobs_total_container.setVisibility(View.GONE);
		}
	}

	
	
	

	
	
	
	
	
	
	/**
	 * 底部按钮事件
	 */
	
	private UMSocialService mController;
	
	/**
	 * Builds the share title, body and message text from the loaded job and opens the share popup
	 * above the bottom bar. It needs setViewData to have run, since it reads jobDetailModel2 and
	 * workdays[0]. The link is whatever shorturl holds at that moment. The returned
	 * UMSocialService is kept in mController so onActivityResult can pass SSO sign-in results back
	 * to it.
	 */
	public void share(View view){
		String shareTitle = "[兼职]"+jobDetailModel2.getCityname()+" "+jobDetailModel2.getTitle();
		String shareContent = jobDetailModel2.getAddress()+","+jobDetailModel2.getSalary()+jobDetailModel2.getSettletype()+"。探鹿，让兼职更简单。点击查看职位详情";
		String urlStr = shorturl;
		String messageText = jobDetailModel2.getCityname()+","+jobDetailModel2.getTitle()+","+workdays[0]+"开始工作，"+jobDetailModel2.getSalary()+jobDetailModel2.getSettletype()+"。详情点击查看："+shorturl
				+"，更多优质职位尽在探鹿app"+"   "+"http://m.jobsite.example/system/stapp";
		SharePopUtils morePopWindow = new SharePopUtils(JobDetailActivity2.this, urlStr, shareTitle, shareContent, null, messageText);			
		mController = morePopWindow.showPopupWindow(findViewById(R.id.bottom_line));
	}
	
	/**
	 * Handles every bottom-bar and detail-row tap by view id. The apply, consult, company and
	 * follow buttons first check isNet() and then the signed-in user. With no user they open
	 * LoginActivity with request code 1 and set click_count to 2, so the details reload when the
	 * user comes back.
	 */
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {		
		case R.id.bt_apply:						
			if (isNet()) {				
            	 TanluCApplication application = TanluCApplication.getApplication();
            	 if (application.getUser_2()==null) {
 					Intent intent = new Intent (getApplicationContext(), LoginActivity.class);
 					startActivityForResult(intent, 1);
 					click_count = 2;
 				 }else {					
 					// userInfo is null until the first detail load succeeds; a tap before then
 					// does nothing.
 					if (userInfo==null) {
 						break;
 					}
 					// Prompts are checked in order: an incomplete resume first, then verifyprompt
 					// "1" for the real-name dialog, then verifyprompt "0" for the insurance step.
 					// Any other verifyprompt value does nothing.
 					if ("1".equals(userInfo.getResumeprompt())) { //简历不完整
						final MyAlertDialog resumemBuilder = new MyAlertDialog(JobDetailActivity2.this,0,"去完善简历","取消");
						resumemBuilder.setTitle("");
						resumemBuilder.setMessage(userInfo.getResumepromptdesc());
			  			resumemBuilder.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								resumemBuilder.dismiss();
								// Set before leaving for ResumeActivity so the details, and with
								// them the resume flags, reload on return.
								click_count = 2;
								Intent intent = new Intent(JobDetailActivity2.this, ResumeActivity.class);
				 				startActivity(intent);
							}
			  			});
			  			resumemBuilder.setNegativeButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								resumemBuilder.dismiss();
							}
			  			}) ;	 				
					}else if ("1".equals(userInfo.getVerifyprompt())) { //验证未真实姓名
		 				BaoxianTrueName();						
		 			}else if ("0".equals(userInfo.getVerifyprompt())) { 	//没有验证没有保险		
						if (jobDetailModel2!=null) {
							BaoxianNoTrue();
						}
					}
				}
			} 
			break;
		case R.id.btn_contact_merchant: //联系商家
			if (userInfo==null||jobDetailModel2==null) {
				break;
			}
			// An applystatus of "0" only shows a notice, and both of its buttons just dismiss it.
			// Any other status asks for confirmation, places the call and reports it through
			// TelInquiryCount. An empty or missing phone shows a toast in both branches.
			if ("0".equals(userInfo.getApplystatus())) { //未报名
				if (isNet()) {
					String phone = jobDetailModel2.getPhone();
					if (phone!=null&&!"".equals(phone)) {
						
						final MyAlertDialog mBuilder = new MyAlertDialog(JobDetailActivity2.this
								,0,"确定","取消");
		  				mBuilder.setTitle("");
		  				mBuilder.setMessage("报名之后才可以打电话咨询商家");
		  				mBuilder.setBottomVisiable();
		  				mBuilder.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mBuilder.dismiss();
							}
		  				});
		  				mBuilder.setNegativeButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mBuilder.dismiss();
							} 					  				
		  				}) ;  					
					}else {
						Toast.makeText(JobDetailActivity2.this, "该商家未填写号码",Toast.LENGTH_SHORT).show();
					}
				}
			}else {//已报名
				if (isNet()) {
					final String phone = jobDetailModel2.getPhone();
					if (phone!=null&&!"".equals(phone)) {
						
						final MyAlertDialog mBuilder = new MyAlertDialog(JobDetailActivity2.this
								,0,"确定","取消");
		  				mBuilder.setTitle("");
		  				mBuilder.setMessage("确定拨打商家电话吗？");
		  				mBuilder.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mBuilder.dismiss();
								// ACTION_CALL dials at once without the dialer's confirmation,
								// which Android permits only with the CALL_PHONE permission.
								Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
						        startActivity(intentPhone);
						        TelInquiryCount(jobId);
							}
		  				});
		  				mBuilder.setNegativeButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mBuilder.dismiss();
							} 					  				
		  				}) ;  								
					}else {
						Toast.makeText(JobDetailActivity2.this, "该商家未填写号码",Toast.LENGTH_SHORT).show();
					}
				}	
			}			
			break;
		case R.id.btn_consult_bottom: //职位咨询
			if (isNet()) {
				TanluCApplication application = TanluCApplication.getApplication();				
				if (application.getUser_2()==null) {
					Intent intent = new Intent (getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 1);
					click_count = 2;
				}else {					
					// When the IM client is already connected, a private chat opens with the
					// target id "c" plus the company id and the job title as the title. Otherwise
					// the tap only fetches a token and connects; connect's onSuccess opens
					// nothing, so the user taps again once connected.
					RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
					if(currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){//成功连接
						RongIM.getInstance().startConversation(JobDetailActivity2.this, Conversation.ConversationType.PRIVATE, "c"+corpinfo.getCorpid(), jobDetailModel2.getTitle()); 
					}else {
						tokenRefetched = false;
						getRongYunToken();
					}					
				}
			}	
			break;
			
		case R.id.tv_rl_argeenment:			
			Agreement_Pop agreementpop = new Agreement_Pop(JobDetailActivity2.this,kefuphone);
			agreementpop.showPopupWindow(findViewById(R.id.bottom_line));
			
			break;
		case R.id.layout_jobs_location:  // 地点跳转
			if (jobDetailModel2==null) {
				break;
			}
			// An address of "不限" (any location) or an empty one shows a toast instead of the map;
			// otherwise the raw la and lo strings from the last load are passed on.
			if ("不限".equals(jobDetailModel2.getAddress())||"".equals(jobDetailModel2.getAddress())) {
				Toast.makeText(JobDetailActivity2.this,"该工作的工作地点不限",Toast.LENGTH_SHORT).show();
			}else {
				Intent intent_location = new Intent(JobDetailActivity2.this, JobsLocationActivity.class);
				intent_location.putExtra("latitude", la);
				intent_location.putExtra("longitude", lo);
				startActivity(intent_location);
			}
			break;
			
		case R.id.btn_into_corp: //进入商家			
			if (isNet()) {
				TanluCApplication application = TanluCApplication.getApplication();
				if (application.getUser_2()==null) {
					Intent intent = new Intent (getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 1);
					click_count = 2;
				}else {
					Intent intent2 = new Intent (getApplicationContext(), BusinessInfoActivity.class);
					if (corpinfo!=null) {
						intent2.putExtra("corpId", corpinfo.getCorpid());
						startActivity(intent2);
					}
				}
			}			
			break;
		case R.id.tv_attention_corp: //关注按钮
			if (isNet()) {
				TanluCApplication application = TanluCApplication.getApplication();
				if (application.getUser_2()==null) {
					Intent intent = new Intent (getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 1);
					click_count = 2;
				}else {
					// Needs a completed detail load; the current value picks between cancelling
					// and adding the follow, and each callback updates hasattention and the button
					// text.
					if (hasattention==null) {
						break;
					}
					if (hasattention.equals("1")) {						
						if (corpinfo!=null) {
							cancelAttention(corpinfo.getCorpid(), 1);
						}
					}else if (hasattention.equals("0")) {
						if (corpinfo!=null) {
							confirmAttention(corpinfo.getCorpid(), 1);
						}
					}
				}
			}
			break;
		}	
	}
	/**
	 * Insurance step of sign-up. When openinsureprompt is "1" and the offer has not been declined,
	 * it shows the open-insurance dialog. Accepting calls subMitOpen, which reloads the details
	 * but does not go on to date selection. Declining sets isCanlcelOpen to "2", so the next apply
	 * tap skips the offer. Without the prompt flag it goes straight to getApplyDate.
	 */
	public void BaoxianNoTrue()	{
		if ("1".equals(userInfo.getOpeninsureprompt())) {//提示开通保险
			if ("1".equals(isCanlcelOpen)) {
				final BaoxianOpenAlertDilaog		 baoxianAlertDialog = new BaoxianOpenAlertDilaog(this, true);
					baoxianAlertDialog.setPositiveButton(new OnClickListener() {
						@Override
						public void onClick(View v) {							
							baoxianAlertDialog.dismiss();
							subMitOpen();
						}
					});		
				baoxianAlertDialog.setNegativeButton(new OnClickListener() {
					@Override
					public void onClick(View v) {		
						isCanlcelOpen = "2";
						baoxianAlertDialog.dismiss();
					}
				});		
			}else if ("2".equals(isCanlcelOpen)) {
				getApplyDate();
			}
		}else {
			getApplyDate();
		}		
	}
	
	/**
	 * Asks the server to open insurance for the signed-in user, with no extra parameter beyond
	 * what getUriParam adds. On status "0" it toasts and calls getDate, so userInfo and its prompt
	 * flags are read again before the next apply tap. Other statuses only show the message, and a
	 * JSON error is only printed.
	 */
	public void subMitOpen(){
		String uripamar=DefineUtil.getUriParam(DefineUtil.OPENINSUER, JobDetailActivity2.this);	
		Log.i("TAG", uripamar);	
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {			        	
			            Toast.makeText(getApplicationContext(),"网络请求异常",Toast.LENGTH_SHORT).show();
			        }
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {	
			        String result = responseInfo.result;
			        Log.i("TAG", result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status").toString();
						String msg = jsonObject.getString("msg").toString();
						if("0".equals(status)){// 开通成功				 				
							Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();			
							getDate();
						}else {
							Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {					
						e.printStackTrace();
					}				
			        }			     
			});	
	}
	
	/**
	 * Shows the real-name dialog. Its positive button runs the same insurance decision as
	 * BaoxianNoTrue, written inline. The negative button opens TrueNameActivity and sets
	 * click_count to 2, so the user flags reload after verification.
	 */
	public void BaoxianTrueName(){//验证真实姓名
		final BaoxianAlertDialog alertDialog = new BaoxianAlertDialog(this, false);
		alertDialog.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (jobDetailModel2!=null) {
					if ("1".equals(userInfo.getOpeninsureprompt())) {//提示开通保险
						if ("1".equals(isCanlcelOpen)) {
							final BaoxianOpenAlertDilaog		 baoxianAlertDialog = new BaoxianOpenAlertDilaog(JobDetailActivity2.this, true);
								baoxianAlertDialog.setPositiveButton(new OnClickListener() {
									@Override
									public void onClick(View v) {							
										baoxianAlertDialog.dismiss();
										subMitOpen();
									}
								});		
							baoxianAlertDialog.setNegativeButton(new OnClickListener() {
								@Override
								public void onClick(View v) {		
									isCanlcelOpen = "2";
									baoxianAlertDialog.dismiss();
								}
							});	
						}else if ("2".equals(isCanlcelOpen)) {
							getApplyDate();
						}
					}else {
						getApplyDate();
					}
				}
			}
		});		
		alertDialog.setNegativeButton(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				alertDialog.dismiss();
				click_count = 2;
				startActivity(new Intent(JobDetailActivity2.this, TrueNameActivity.class));
			}
		});
	}
	
	//连接融云服务器，获取通信
		private void getRongYunToken() {
			// Uses its own HttpUtils rather than the shared one. A status "0" reply saves the
			// token under "imToken" in the "tanlu" preferences and connects when it is non-empty.
			// Other statuses, bad JSON and network failures only log or print.
			HttpUtils http=new HttpUtils();
			String url= DefineUtil.getUriParam(DefineUtil.IM_GETTOKEN,JobDetailActivity2.this );
			http.configCurrentHttpCacheExpiry(10000L);
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (result!=null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("0")) {
								imToken = jsonObject.getString("token");
								mEditor.putString("imToken", imToken);
								mEditor.commit();
								if (imToken!=null&&!imToken.equals("")) {
									connect(imToken);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("TAG", msg);
				} 
			});
		}
		private void connect(String token) {
			// Connects only when the current process name equals the package name, so the call is
			// skipped in any other process of the app.
			if (getApplicationInfo().packageName.equals(TanluCApplication.getCurProcessName(getApplicationContext()))) {
				// onSuccess and onError do not open the chat or notify the user; the consult
				// button sees the CONNECTED status only on a later tap.
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
								// A rejected token triggers one new token request per tap, which
								// connects again with the new token.
								@Override
				public void onTokenIncorrect() {
				 //从 App 服务请求到的 Token 无效
					if (!tokenRefetched) {
						tokenRefetched = true;
						getRongYunToken();
					}
					Log.d("LoginActivity", "--onTokenIncorrect");				
					}
				 @Override
				public void onSuccess(String userid) {
					}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
						Log.d("LoginActivity", "--onError" + errorCode);
					   
					}         
				});
			}
		}

	/**
	 * Requests the dates that can be chosen for jobId, using the key "_date" for the current time
	 * where getDate uses "date". On status "0" the raw response goes to setApplyDateSelect. Other
	 * statuses show the message, and a network failure shows a generic error toast.
	 */
	private void getApplyDate() {
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("jobid", jobId);
			jsonObject.put("_date",new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.GET_JOBS_WORK_DATE, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		Log.i("TAG", uripamar);	
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {
			        @Override
			        public void onFailure(HttpException error, String msg) {
			            Toast.makeText(getApplicationContext(),"网络请求异常",Toast.LENGTH_SHORT).show();
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {						        			
			        String result = responseInfo.result;
			        Log.i("TAG", result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status").toString();
						String msg = jsonObject.getString("msg").toString();
						if("0".equals(status)){// 成功
							setApplyDateSelect(result);							
						}else {
							Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {					
						e.printStackTrace();
					}
			        }
			     
			});
	} 
	/* 报名选时间 */
  	public void setApplyDateSelect(String datejson){
  		// A missing "allworkday" is only printed, and allworkday then keeps its previous value,
  		// which is null if no earlier response set it.
  		try {
  			JSONObject jsonObject = new JSONObject(datejson);
  			allworkday = jsonObject.getString("allworkday");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
  		
  		String workdates = JsonMsg.getJsonArray(datejson, "workdates");
  		// An empty date list shows no popup and no message, so the apply tap appears to do
  		// nothing.
  		final List<ApplyWorkDates> list = JsonUtils.parseList(workdates,ApplyWorkDates.class);
		if (list.size()!=0) {			
			String date = list.get(0).date;
			// Placeholder entries marked "无" are inserted before the first date to shift it into
			// its weekday column, with Monday first. A Wednesday gives 4, so the loop runs for i =
			// 1 and 2 and adds two blanks. A Monday gives 2 and adds none, and a Sunday gives 8
			// and adds six.
			int weekCount = dayForWeek(date);
			// 在首个日期前补空位，使其对齐到所在的星期列
			for (int i = 1; i < weekCount-1; i++) {
				ApplyWorkDates nullDate = new ApplyWorkDates();
				nullDate.date = "无";
				list.add(0, nullDate); 
			}	
			final ApplyDatePopWindow applyDatePopWindow = new ApplyDatePopWindow(this,allworkday);
			applyDatePopWindow.setDate(list);
			applyDatePopWindow.isHanjia(allworkday);
			applyDatePopWindow.showAtLocation((View) findViewById(R.id.bottom_line), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if ("1".equals(allworkday)) {
				Toast.makeText(getApplicationContext(),"商家要求报名所有日期，报名全部日期有助于提高签约成功的机会!",Toast.LENGTH_SHORT).show();
			}
			// On confirm, the datetext of every item flagged isChoice is collected in list order
			// into a JSONArray and sent through submit. click_count is set to 2 so the details
			// reload on return from the success screen.
			applyDatePopWindow.setPositiveButton(new OnClickListener() {
				public void onClick(View v) {
					applyDatePopWindow.dismiss();
					JSONArray array = new JSONArray();
					for (int i = 0; i < list.size(); i++) {
						ApplyWorkDates applyWorkDates = list.get(i);
						if (applyWorkDates.isChoice) {
							array.put(applyWorkDates.datetext);
						}
					}
					submit(array);
					click_count = 2;
				}
			});
		}	
  	}	
  	/** 获取时间戳对应的星期（周日记为8） **/
	public int dayForWeek(String pTime){
	  // pTime must be a decimal millisecond timestamp; Long.valueOf throws NumberFormatException
	  // otherwise. The weekday uses the device's default time zone, so Monday yields 2 and Sunday
	  // yields 8 rather than 1.
	  Long long1 = Long.valueOf(pTime);
	  Calendar c = Calendar.getInstance();
	  c.setTime(new Date(long1));
	  int dayForWeek = 0;
	  dayForWeek = c.get(Calendar.DAY_OF_WEEK);
	  if (dayForWeek==1) {
		dayForWeek =8;
	}
	  return dayForWeek;
	}
	/**
	 * Unfollows the company corpId; the sign argument is not read here. Status "0" sets
	 * hasattention to "0" and relabels the button. "501" uses the same one-time login redirect as
	 * getDate, and other statuses toast the message. A network failure is only printed to stdout.
	 */
	public void cancelAttention(String corpId, int sign){
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("corpid", corpId);			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.MY_CANCLE_ATTENTION, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			            System.out.println(msg);
			        }
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status").toString();
						String msg = jsonObject.getString("msg").toString();
						if(!status.equals("0")){
							if(status.equals("501")){
								if(isLogin){
									isLogin=false;		
				    				Intent intent = new Intent (getApplicationContext(),LoginActivity.class);   				
				    				startActivityForResult(intent, 2);
				    			}else {
				    				tanluApplication.setUser(null);
				    				mEditor.putString("username", null);
									mEditor.commit();
				    				finish();
				    			}
							}else {
								Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(getApplicationContext(),"已取消关注!",Toast.LENGTH_SHORT).show();
							hasattention = "0";
							tv_attention_corp.setText("关注");
						}
					} catch (JSONException e) {					
						e.printStackTrace();
					}
			        }
			     
			});
	}
	/**
	 * Sends the page url with channel "android" to the short-link endpoint. Status "0" stores the
	 * returned shorturl for share, other statuses toast the message, and network failures are
	 * silent.
	 */
	public void getUrl(String url){
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("url",url);			
			jsonObject.put("channel","android");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.SYSTEM_SHORTURL, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        }
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("TAG", responseInfo.result);		
					String result = responseInfo.result;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String status=jsonObject.getString("status").toString();
						String msg=jsonObject.getString("msg").toString();
						if(status.equals("0")){
							shorturl = jsonObject.getString("shorturl").toString();
						}else {
							Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {					
						e.printStackTrace();
					}		

			        }
			     
			});
	}
	/**
	 * Mirror of cancelAttention against the add-follow endpoint: status "0" sets hasattention to
	 * "1" and shows the followed label. "501" and other errors are handled the same way.
	 */
	public void confirmAttention(String corpId, int sign){
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("corpid", corpId);			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.MY_ADD_ATTENTION, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			            System.out.println(msg);
			        }
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status").toString();
						String msg = jsonObject.getString("msg").toString();
						if(!status.equals("0")){
							if(status.equals("501")){
								if(isLogin){
									isLogin=false;		
				    				Intent intent = new Intent (getApplicationContext(),LoginActivity.class);   				
				    				startActivityForResult(intent, 2);
				    			}else {
				    				tanluApplication.setUser(null);
				    				mEditor.putString("username", null);
									mEditor.commit();
				    				finish();
				    			}
							}else {
								Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(getApplicationContext(),"已关注！",Toast.LENGTH_SHORT).show();
							hasattention="1";
							tv_attention_corp.setText("已关注");
						}
					} catch (JSONException e) {					
						e.printStackTrace();
					}
			        }
			     
			});
	}
	
	/**
	 * Submits the sign-up for jobId with the chosen days. When launched with referral ids, the
	 * creator and agent fields are sent as well. Cache expiry is set to 0 so the request is not
	 * answered from the HTTP cache. The status is parsed as an int: 500 only toasts; 0 reloads the
	 * details and opens ApplySuccessActivity with the raw response; -4 also offers a dialog
	 * leading to ResumeActivity; any other value only toasts.
	 */
	public void submit(JSONArray jsonArray) {
		progress = CustomProgress.show(this,"正在提交...",false);
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {			
			if(agentid!=null&&creatorid!=null&&agentid!=null){
				jsonObject.put("creatorid", creatorid);
				jsonObject.put("agenttype", agenttype);
				jsonObject.put("agentid", agentid);
				jsonObject.put("jobid", jobId);
				jsonObject.put("days", jsonArray);
			}else {
				jsonObject.put("jobid", jobId);
				jsonObject.put("days", jsonArray);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.JOB_APPLY, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.configCurrentHttpCacheExpiry(0);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	if (progress!=null&&progress.isShowing()) {
		   				progress.cancel();
			        	}
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        if (progress!=null&&progress.isShowing()) {
	   				progress.cancel();
		        	}
			        Log.i("TAG", responseInfo.result);
			        String result = responseInfo.result;
			        int status = 0;
					String msg = null;
					try {
						JSONObject jsonObject = (JSONObject) new JSONObject(result);
						status = jsonObject.getInt("status");
						msg = jsonObject.getString("msg");
						if (status==500) {
							Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
						}else {
							if(status==0){
								getDate();
								Intent intent = new Intent(JobDetailActivity2.this, ApplySuccessActivity.class);
				    			intent.putExtra("success", result);
				    			startActivity(intent);						
							}else{
								Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
								// -4 sets click_count to 2 before the dialog, so the details
								// reload whether or not the user goes to the resume screen.
								if(status==-4){
									click_count = 2;
									final New_AlertDilaog new_AlertDilaog = new New_AlertDilaog(JobDetailActivity2.this, false);
									new_AlertDilaog.setTitle(msg);
									new_AlertDilaog.setPositiveButton("", new OnClickListener() {
										@Override
										public void onClick(View v) {
											new_AlertDilaog.dismiss();
											Intent intent = new Intent(JobDetailActivity2.this, ResumeActivity.class);
											startActivityForResult(intent, 2);	
										}
									});
									new_AlertDilaog.setNegativeButton("", new OnClickListener() {
										@Override
										public void onClick(View v) {
											new_AlertDilaog.dismiss();
										}
									}) ;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
					}
					// Closes the progress dialog on every success path, including the JSON error
					// path, which the check at the top does not cover after a reload reopens it.
					if (progress!=null&&progress.isShowing()) {
	   				progress.cancel();
		        	}
			    }
			});
	}
	
	/**
	 * Reports a merchant call for jobid after the dial intent has started; a successful reply is
	 * only logged, and a failure shows a server-error toast.
	 */
	public void TelInquiryCount(String jobid) {
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("jobid", jobid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.TELINQUIRY, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Log.i("TAG", uripamar);	
		httpUtils.configCurrentHttpCacheExpiry(10000L);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	Toast.makeText(getApplicationContext(),"服务器请求异常",Toast.LENGTH_LONG).show();
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("TAG", responseInfo.result);		
			        }			     
			});
	}
	/**
	 * Withdraws the sign-up using userInfo's resume id, with status passed as "otype", so userInfo
	 * must already be loaded. Cache expiry is 0 so the reply is fresh. On "0" the apply button is
	 * re-enabled and the details reload. Other statuses toast the message, and network failures
	 * are silent.
	 */
	public void cancel(String status){
		String uripamar = "";
		JSONObject jsonObject = new JSONObject();
		try {//传参
			jsonObject.put("resumeid", userInfo.getResumeid());
			jsonObject.put("otype", status);			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			uripamar = DefineUtil.getUriParam(DefineUtil.JOB_UNAPPLY, JobDetailActivity2.this
					,URLEncoder.encode(jsonObject.toString(),"UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.configCurrentHttpCacheExpiry(0);	
		httpUtils.send(HttpRequest.HttpMethod.GET, uripamar,
			    new RequestCallBack<String>() {		        	
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        }
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String	status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						if(status.equals("0")){//取消成功								
							Toast.makeText(getApplicationContext(),"取消成功！",Toast.LENGTH_SHORT).show();
							bt_apply.setText("我要报名");
							bt_apply.setEnabled(true);
							getDate();
						}else {
							Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {					
						e.printStackTrace();
					}
			        }	
			});
	}
	/**
	 * Login-prompt countdown. onTick stores the time left in the static DefineUtil.countTimeLong,
	 * which is what lets onResume continue rather than restart the wait. onFinish shows the
	 * registration dialog only when no user is signed in. Both of its buttons set
	 * DefineUtil.unShown so onResume stops restarting the countdown. The positive button also
	 * opens LoginActivity with request code 123.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			User user_login = tanluApplication.getUser_2();
			if (user_login==null) {
				final Reg_user_AlertDialog user_AlertDialog = new Reg_user_AlertDialog(JobDetailActivity2.this, false);
				user_AlertDialog.setPositiveButton(new OnClickListener() {
					@Override
					public void onClick(View v) {
						countDownTimer.cancel();
						user_AlertDialog.dismiss();
						DefineUtil.unShown = true;
						startActivityForResult(new Intent(JobDetailActivity2.this, LoginActivity.class), 123);
					}
				});			
				user_AlertDialog.setNegativeButton(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						user_AlertDialog.dismiss();	
						DefineUtil.unShown = true;
					}
				});
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			DefineUtil.countTimeLong  = millisUntilFinished;
		}
		
	}
	private ImageView iv_job_icon;
	/**
	 * Passes results to the share component's SSO handler for that request code when share has
	 * created mController. Login, resume and real-name results are not read here; the reload after
	 * them comes from onResume and click_count.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if (mController != null) {
		     UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		     if(ssoHandler != null){
		        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		   }
	   }
	   super.onActivityResult(requestCode, resultCode, data);
	}
}
