/*
 * Shows one job's details, fetched by the job id from the launching intent, and lets the user
 * apply for it or cancel an application or contract. onCreate binds the views and calls loadData;
 * its callback parses the response into jobDetail, and setViewData fills the screen and sets the
 * main button's label from the apply status. operation() chooses its action from that label.
 * Applying opens a date picker (request 1), and onActivityResult passes the chosen days to
 * submit(). Cancelling asks for confirmation and then calls cancel(). The requests share the
 * httpUtils instance, the progress dialog, jobDetail, resumeId and the chosen dates.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.JobDetailLableAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.JobDetailModel;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.util.ShareUtil;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
职位详情页面
 */
public class JobDetailActivity extends BaseActivity {
	/**
	 * Its label text is the state operation() dispatches on; initView disables it until
	 * setViewData runs.
	 */
	private Button btApply;
	// 职位图片
	private ImageView ivJobIcon;
	// 右上角图标
	private ImageView ivRigt;
	// 职位详细实体
	private JobDetailModel jobDetail;
	// 当前职位id
	private String jobId;
	// 职位要求
	private TextView TvRequire;
	// http方法
	private HttpUtils httpUtils = new HttpUtils();
	// 提示框
	private CustomProgress progress;
	// 职位类型
	private TextView tvJobJstype;
	// 职位标签GridView
	private GridView gvJobLable;
	/**
	 * Built fresh in setViewData from the job's tags each time details load.
	 */
	private JobDetailLableAdapter jobLableAdapter;
	// 获取当前全局变量
	private TanluCApplication tanluApplication;

	/**
	 * Copied from the loaded details; setViewData maps it to the button label.
	 */
	private String applystatus;

	// 工作日期列表
	private String WorkDateList;

	/**
	 * Taken from the job details, then overwritten by the apply response; cancel() sends it as
	 * "resumeid".
	 */
	private String resumeId;
	private ScrollView myScroll;// 整个页面
	// 商家名称
	private TextView tvJobDetailBusiness;
	// 商家详情
	private LinearLayout llBusinessDetail;
	// 职位名称
	private TextView tvJobTitle;
	// 职位地区
	private TextView tvJobArea;
	// 已签约人数
	private TextView tvJobSignNumber;
	// 现金
	private TextView tvSalary;
	// 工资
	private TextView tvJobSalary;
	// 招聘人数
	private TextView tvNeedNumber;
	// 工作日期
	private TextView tvWorkDate;
	// 工作时间
	private TextView tvWorkTime;
	// 工作地点
	private TextView tvWorkAdress;
	// 职位评价分数
	private RatingBar rbJobEvaluateSorce;
	// 职位评价
	private LinearLayout llJobEvaluate;
	// 职位分数
	private TextView tvJobEvaluateSorce;
	// 职位评价人数
	private TextView tvJobEvaluateNumber;
	// 商家信誉分数
	private RatingBar rbCompany;
	// 商家信誉分数
	private TextView tvCompanySorce;

	/**
	 * Private "tanlu" preferences; only the stored username is written here, cleared on a repeated
	 * login expiry.
	 */
	private SharedPreferences shared;

	private SharedPreferences.Editor mEditor;
	// 登录失效时是否还可跳转登录页面

	private boolean isLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		// Sets RESULT_OK with the launching intent up front, so the caller gets OK however this
		// screen closes.
		setResult(RESULT_OK, getIntent());
		/* 获取偏好文件的存储数据 */
		shared = getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		mEditor = shared.edit();
		// 获取当前应用
		tanluApplication = (TanluCApplication) getApplication();

		setTitleBar("职位详情");

		// Used in every request body and passed on to the evaluation, report and share screens.
		jobId = getIntent().getStringExtra("jobId");
		Log.i("TAG", "jobid:" + jobId);
		initView();
		isNet();
		// Runs after initView because its callback writes straight into the bound views.
		loadData();
	}

	public void initView() {
		tvJobSalary = (TextView) findViewById(R.id.tv_job_money);
		tvJobJstype = (TextView) findViewById(R.id.tv_job_jstype);
		myScroll = (ScrollView) findViewById(R.id.myScrollView);
		tvSalary = (TextView) findViewById(R.id.tv_job_salary);
		tvNeedNumber = (TextView) findViewById(R.id.tv_need_number);
		tvWorkDate = (TextView) findViewById(R.id.tv_work_date);
		tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
		tvWorkAdress = (TextView) findViewById(R.id.tv_work_adress);
		TvRequire = (TextView) findViewById(R.id.tv_job_require);

		rbJobEvaluateSorce = (RatingBar) findViewById(R.id.rb_job_evaluate_sorce);
		// Both rating bars are disabled so they only display scores.
		rbJobEvaluateSorce.setEnabled(false);
		rbCompany = (RatingBar) findViewById(R.id.ratingBar_company);
		rbCompany.setEnabled(false);
		tvCompanySorce = (TextView) findViewById(R.id.tv_company_sorce);
		tvJobEvaluateNumber = (TextView) findViewById(R.id.tv_job_evaluate_number);
		llBusinessDetail = (LinearLayout) findViewById(R.id.ll_business_detail);
		tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
		tvJobArea = (TextView) findViewById(R.id.tv_job_area);
		tvJobSignNumber = (TextView) findViewById(R.id.tv_job_sign_number);
		ivJobIcon = (ImageView) findViewById(R.id.iv_job_icon);
		gvJobLable = (GridView) findViewById(R.id.gv_job_label);
		ivRigt = (ImageView) findViewById(R.id.right_icon);
		ivRigt.setVisibility(View.VISIBLE);
		llJobEvaluate = (LinearLayout) findViewById(R.id.ll_job_detail_evaluate);
		btApply = (Button) findViewById(R.id.bt_apply);
		btApply.setEnabled(false);
		tvJobDetailBusiness = (TextView) findViewById(R.id.tv_job_detail_business);
		tvJobEvaluateSorce = (TextView) findViewById(R.id.tv_job_evaluate_sorce);

		// Opens the evaluation list only once details have loaded, because the job title comes
		// from jobDetail.
		llJobEvaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						JobEvaluateListActivity.class);
				intent.putExtra("jobId", jobId);
				if (jobDetail != null) {
					intent.putExtra("jobTitle", jobDetail.getTitle());
					JobDetailActivity.this.startActivity(intent);
				}
			}

		});

		// The business page needs the corp id, so it only opens after details have loaded.
		llBusinessDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BusinessInfoActivity.class);
				if (jobDetail != null) {
					intent.putExtra("corpId", jobDetail.getCorpid());
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Requires jobDetail to be set; loadData calls this only after a successful parse.
	 */
	public void setViewData() {
		btApply.setEnabled(true);
		tvSalary.setText(jobDetail.getSalary());
		tvJobSalary.setText(jobDetail.getSalary());
		tvJobJstype.setText(jobDetail.getSettletype());
		tvNeedNumber.setText(jobDetail.getNeedcount());
		String date = "";
		// If the merged work days are null, the date text keeps its layout value.
		if (jobDetail.getMergeworkdays() != null) {
			// Zero entries give an empty string and one entry is shown as is. More entries each
			// get " / " appended and the last two characters are cut, e.g. ["6.1","6.2"] becomes
			// "6.1 / 6.2 / " and then "6.1 / 6.2 ".
			int workdayLong = jobDetail.getMergeworkdays().length;
			if (workdayLong == 1 || workdayLong == 0) {
				if (workdayLong != 0) {
					date = jobDetail.getMergeworkdays()[0];
				}
			} else {
				StringBuilder sbDate = new StringBuilder();
				for (String str : jobDetail.getMergeworkdays()) {
					sbDate.append(str);
					sbDate.append(" / ");
				}
				String datetoStr = sbDate.toString();
				date = datetoStr.substring(0, datetoStr.length() - 2);
			}
			tvWorkDate.setText(date);
		}
		String workTime = new StringBuilder().append(jobDetail.getStarttime())
				.append("-").append(jobDetail.getEndtime()).toString();
		tvWorkTime.setText(workTime);
		tvWorkAdress.setText(jobDetail.getAddress());
		TvRequire.setText(jobDetail.getRequire());
		// A star level that isn't a number is caught and logged; if the job's level fails, the
		// company level is not set either.
		try {
			if (!TextUtils.isEmpty(jobDetail.getStarlevel())) {
				float sorce = Float.parseFloat(jobDetail.getStarlevel());
				rbJobEvaluateSorce.setRating(sorce);
				tvJobEvaluateSorce.setText(jobDetail.getStarlevel());
			}
			if (!TextUtils.isEmpty(jobDetail.getCorpstarlevel())) {
				float sorce = Float.parseFloat(jobDetail.getCorpstarlevel());
				rbCompany.setRating(sorce);
				tvCompanySorce.setText(jobDetail.getCorpstarlevel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvJobEvaluateNumber.setText(new StringBuilder().append(
				jobDetail.getEvaluenum()).append("人评价").toString());
		tvJobTitle.setText(jobDetail.getTitle());
		tvJobSignNumber.setText("已签约" + jobDetail.getConfirmcount() + "人");
		tvJobArea.setText(jobDetail.getArea());
		// The same placeholder drawable shows while the icon loads and if loading fails.
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
				R.drawable.job_picture_moren));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
				R.drawable.job_picture_moren));
		bitmapUtils.display(ivJobIcon, jobDetail.getIcon());
		jobLableAdapter = new JobDetailLableAdapter(getApplicationContext(),
				jobDetail.getTags());
		gvJobLable.setAdapter(jobLableAdapter);

		// Null, -1 to -4 and 0 allow applying unless full; 1 or 2 offer cancelling the
		// application; 3 offers cancelling the contract. Any other value leaves the label
		// unchanged.
		applystatus = jobDetail.getApplystatus();
		if (applystatus == null || applystatus.equals("-1")
				|| applystatus.equals("-2") || applystatus.equals("-3")
				|| applystatus.equals("-4") || applystatus.equals("0")) {
			// 是否满员
			if (jobDetail.getConfirmcount().equals(jobDetail.getNeedcount())) {
				btApply.setText("签约已满");
				btApply.setEnabled(false);
			} else {
				btApply.setText("我要报名");
			}

		} else if (applystatus.equals("1") || applystatus.equals("2")) {
			btApply.setText("取消报名");
		} else if (applystatus.equals("3")) {
			btApply.setText("取消签约");
		}

		tvJobDetailBusiness.setText(jobDetail.getCorpname());

		myScroll.smoothScrollTo(0, 5);
	}

	/**
	 * 职位详情
	 */
	private void loadData() {
		// The request parameter is the JSON {"jobid":...}, URL-encoded as UTF-8 and turned into a
		// URL by DefineUtil.getUriParam.
		String url = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jobid", jobId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.JOB_DETAIL, this,
					URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Shown before sending; each callback path closes it again.
		progress = CustomProgress.show(this, "正在加载...", false);
		// Responses may be served from the HTTP cache for 10000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "加载失败！",
						Toast.LENGTH_SHORT).show();
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.i("TAG", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Status "0" means success. Any other status shows the server message. 501
					// first opens login (request 2) and clears isLogin; a second 501 clears the
					// user and the stored username and closes the screen.
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					if (!status.equals("0")) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
						if (status.equals("501")) {
							if (isLogin) {
								isLogin = false;
								Intent intent = new Intent(
										getApplicationContext(),
										LoginActivity.class);
								startActivityForResult(intent, 2);
							} else {
								tanluApplication.setUser(null);
								mEditor.putString("username", null);
								mEditor.commit();
								finish();
							}
						}
						// The progress dialog was already closed above, so this return skips only
						// the parse.
						return;
					} else {
						// The nested "jobdetail" object is turned back into text and parsed into
						// the model by JsonUtils.
						String jobdetail = jsonObject.get("jobdetail")
								.toString();
						jobDetail = JsonUtils.parse(jobdetail,
								JobDetailModel.class);
						resumeId = jobDetail.getResumeid();
						setViewData();
					}

				} catch (JSONException e) {
					// A malformed response is logged and the code falls through to close the
					// progress dialog.
					e.printStackTrace();
				}
				if (progress != null && progress.isShowing()) {
					progress.cancel();

				}
			}
		});
	}

	/*
	 * 操作
	 */
	public void operation(View view) {
		// 检查是否登录
		TanluCApplication application = TanluCApplication.getApplication();
		// A missing user opens login with request 2; onActivityResult acts only on request 1.
		if (application.getUser_2() == null) {
			// 未登录，跳转到登录页面
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivityForResult(intent, 2);
		} else {
			Button button = (Button) view;
			// The label decides the action, so labels set in setViewData, submit and cancel act as
			// the application state.
			String text = button.getText().toString();
			// 报名
			if (text.equals("我要报名")) {
				// Applying goes through apply(), which opens the date picker instead of sending a
				// request directly.
				if (isNet()) {
					apply();
				}
				// 取消报名
			} else if (text.equals("取消报名")) {
				if (isNet()) {
					// The confirm button sends otype "1" to cancel an application; the contract
					// branch below sends "3".
					final MyAlertDialog dialog = new MyAlertDialog(this, 0,
							"确认", "取消", false);
					dialog.setTitle("提示");
					dialog.setMessage("确认取消报名！");
					dialog.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							cancel("1");
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				}
				// 取消签约
			} else if (text.equals("取消签约")) {
				if (isNet()) {
					final MyAlertDialog dialog = new MyAlertDialog(this, 0,
							"确认", "取消", false);
					dialog.setTitle("提示");
					dialog.setMessage("确认取消签约！");
					dialog.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							cancel("3");
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		}
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 报名
	 */
	public void apply() {
		// Only work days from today onward are offered. Past days are counted in guoqi, and the
		// same number of entries is dropped from the start of the weeks array, which pairs the two
		// by position. Example: yesterday, today, tomorrow give guoqi 1, days "today,tomorrow" and
		// weeks from index 1.
		Intent intent = new Intent(getApplicationContext(),
				SelectApplyDateActivity.class);
		
		StringBuilder sbDate = new StringBuilder();// 记录未过期的日期列表
		StringBuilder sbWeek = new StringBuilder();// 记录未过期的周列表
		int guoqi = 0; // 过期的日期数，当所有的都过期的时候，计算的到的数字和周列表数一样
		int tag = 1;
		// With no work days the "days" extra is never set.
		if (jobDetail.getWorkdays() != null && jobDetail.getWorkdays().length > 0) {
		for(String date:jobDetail.getWorkdays()){
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    Date now= new Date();
		    Date date1 = null;
			try {
				date1 = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    //得到日历
		    Calendar c1=Calendar.getInstance();
		    c1.setTime(now);
		    //创建一个日历
		    Calendar c2=Calendar.getInstance();
		    c2.setTime(date1);
		    // 当天的日期不算过期
		    boolean sameDay = c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR)
		    		&& c2.get(Calendar.DAY_OF_YEAR) == c1.get(Calendar.DAY_OF_YEAR);
		    if(c2.before(c1)&&!sameDay)
		    {
		    	guoqi++;
		    }else{
		    	sbDate.append(date);
		    	sbDate.append(",");
		    }
		}
		String StrDate = sbDate.toString();
		 // The trailing comma is removed; an empty list is passed as an empty string.
		 if(StrDate.length()==0){
			   String StrSubDate = StrDate.substring(0, StrDate.length());
			   intent.putExtra("days", StrSubDate);
		   }else{
			   String StrSubDate = StrDate.substring(0, StrDate.length() - 1);
				intent.putExtra("days", StrSubDate);
		   }
		}
		
		if (jobDetail.getWeeks() != null && jobDetail.getWeeks().length > 0) {
			for (int i = guoqi; i < jobDetail.getWeeks().length; i++) {
				sbWeek.append(jobDetail.getWeeks()[i]);
				sbWeek.append(",");
			}
			String strWeek = sbWeek.toString();
			   // If skipping past days leaves no weeks, tag becomes 0 and the job is reported
			   // expired; null or empty weeks keep tag at 1.
			   if(strWeek.length()==0){
				   String strSubWeek = strWeek.substring(0, strWeek.length());
				   intent.putExtra("weeks", strSubWeek);
				   tag = 0;
			   }else{
				   String strSubWeek = strWeek.substring(0, strWeek.length() - 1);
					intent.putExtra("weeks", strSubWeek);
			   }
		}
	if(tag==0){
		Toast.makeText(this, "该职位已经过期！", Toast.LENGTH_SHORT).show();
	}else{
		// The picker's result returns to onActivityResult under request 1, which then calls
		// submit().
		startActivityForResult(intent, 1);
	}

	}

	/**
	 * 提交报名状态
	 */
	public void submit() {
		// Sends {"jobid", "days":[...]} built from WorkDateList, so it runs only after the date
		// picker has returned days.
		progress = CustomProgress.show(this, "正在提交...", false);
		String url = "";
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray josnArray = getJsonArrayDate();
			jsonObject.put("jobid", jobId);
			jsonObject.put("days", josnArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.JOB_APPLY, this,
					URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Cache expiry 0 makes this request skip cached responses, as does cancel().
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				String msg = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					msg = jsonObject.getString("msg");
					// resumeid is read before status is checked. If it is missing, the
					// JSONException branch shows the message, which has already been read.
					resumeId = jsonObject.getString("resumeid");
					// 500 shows the message. 0 shows a waiting notice and switches the label to
					// cancel. -4 shows the message and opens the resume screen (request 2). Other
					// statuses only show the message.
					if (status == 500) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					} else if (status == 0) {
						final MyAlertDialog dialog = new MyAlertDialog(
								JobDetailActivity.this, 0, "确认", "查看流程",
								false);
						dialog.setTitle("提示");
						dialog.setMessage("请耐心等待商家邀约，商家在１２小时内处理。");
						dialog.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("流程查看",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The flow button opens WebxyActivity with a fixed page
										// address and a display name.
										startActivity(new Intent(
												JobDetailActivity.this,
												WebxyActivity.class)
												.putExtra(
														"url",
														"http://mtest.jobsite.example/banner/0606/xuetang.jsp")
												.putExtra("name", "职达学堂"));
										dialog.dismiss();
									}

								});

						// Changing the label switches the next click to the cancel-application
						// branch of operation().
						btApply.setText("取消报名");
					} else {
						Log.e("TAG", " " + msg);
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
						if (status == -4) {
							// 跳转到简历页面
							Intent intent = new Intent(JobDetailActivity.this,
									ResumeActivity.class);
							startActivityForResult(intent, 2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
				}
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
	}

	/**
	 * 取消报名或签约
	 */
	public void cancel(String status) {
		// Sends the stored resumeId with otype, "1" for an application or "3" for a contract.
		String url = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resumeid", resumeId);
			jsonObject.put("otype", status);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.JOB_UNAPPLY, this,
					URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(0);
		// No progress dialog is shown here, and a network failure is ignored silently.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					// Success resets the label so the next click applies again; other statuses
					// show the server message.
					if (status.equals("0")) {
						Toast.makeText(getApplicationContext(), "取消成功！",
								Toast.LENGTH_SHORT).show();
						btApply.setText("我要报名");
					} else {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 举报
	 */
	public void report(View view) {
		// Only the job id is passed, so reporting works before details have loaded.
		Intent intent = new Intent(this, ReportActivity.class);
		intent.putExtra("jobId", jobId);
		startActivity(intent);
	}

	/*
	 * 分享
	 */
	public void share(View view) {
		// Nothing is shared until details have loaded, since the title comes from jobDetail.
		if (jobDetail == null) {
			return;
		}
		// The shared link is built from jobId and is also appended to the message text.
		String url = "http://m.jobsite.example/job.html?jobid=" + jobId;
		String title = "职达兼职-" + jobDetail.getTitle();
		String content = "我在职达看到高薪靠谱兼职" + jobDetail.getTitle()
				+ "，挺不错，一起报名工作吧" + url;
		ShareUtil.Share(url, this, title, content, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is RESULT_OK. Only request 1 is handled, and submit() runs only when the picker
		// returned a non-empty day list.
		if (requestCode == 1 && -1 == resultCode) {
			WorkDateList = data.getStringExtra("days");
			if (!TextUtils.isEmpty(WorkDateList)) {
				submit();
			}
		}
	}

	public JSONArray getJsonArrayDate() {
		// Splits the picker's comma list, e.g. "2024-06-01,2024-06-02" gives a two-element array.
		// WorkDateList is set in onActivityResult before submit() calls this.
		String[] days = WorkDateList.split(",");
		JSONArray jsonArray = new JSONArray();
		for (String day : days) {
			jsonArray.put(day);
		}
		return jsonArray;
	}

	/**
	 * 按键按下后事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		// Back closes any showing progress dialog, whether or not the base class handled the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
		}

		// The base class decides whether the key is handled. Back also closes any
		// progress dialog that is showing.
		return handled;
	}

}
