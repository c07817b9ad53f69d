/*
 * Shows one work record, picked by the "resumeid" extra, as a job header, a status line and a
 * horizontal strip of day checkboxes. Selecting a checkbox fills a detail panel with that day's
 * roll-call entries. onCreate wires the views through InitView, which also creates chList, and
 * only then calls getData. getData's success callback stores the job, resume and work-day results
 * in fields, then setCorpData fills the header and setWorkDate builds the strip. setOnclik maps a
 * tapped checkbox back to its work day by its index in chList, which matches the index in the
 * detatilsWorkInfo field because both come from the same loop.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.WrokDetailsAdapter;
import com.dalvilor.tanlu.bean.Payrolls;
import com.dalvilor.tanlu.bean.ResumeInfoWorkDetails;
import com.dalvilor.tanlu.bean.Rollcalllist;
import com.dalvilor.tanlu.bean.WorkDetatilsJobInfo;
import com.dalvilor.tanlu.bean.WorkDetatilsResumeInfo;
import com.dalvilor.tanlu.bean.WorkDetatilsWorkInfo;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.BaoxianPopWindow;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.ScrollListenerHorizontalScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StuSomeWorkDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Ends up holding the index of the last checkbox built by setWorkDate, e.g. 4 for five work
	 * days; an empty list leaves it unchanged.
	 */
	private int count;
	private LinearLayout ll_date_container;
	private CustomProgress progress;
	private List<Payrolls> payrollsAll;
	private List<WorkDetatilsWorkInfo> infoAll;
	private WrokDetailsAdapter adapter;

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
	 * still points at this object.
	 */
	public static StuSomeWorkDetailsActivity instance;

	private RelativeLayout right_layout_container;
	private int workInfoPage = 1;
	private int payInfoPage = 1;
	private int defaultPage = 1;
	private TextView tvcorpname;
	private TextView tvjobname;
	private LinearLayout container;
	private Button btn_submit_1;
	private ResumeInfoWorkDetails resumeInfoWorkDetails;
	private ImageView right_icon;
	private TextView tvsalary_day;
	private TextView tvDay;
	private String resumeid;
	private WorkDetatilsJobInfo detatilsJobInfo;
	private WorkDetatilsResumeInfo detatilsResumeInfo;
	/**
	 * Work days from the latest successful response. setOnclik indexes into this field, not into
	 * setWorkDate's argument, so getData passes this same list to setWorkDate.
	 */
	private List<WorkDetatilsWorkInfo> detatilsWorkInfo;
	private LinearLayout ll_baoxian_date;
	private ImageView iv_left;
	private ImageView iv_right;
	private ScrollListenerHorizontalScrollView hs_date_ss;
	private TextView tv_job_month;
	private TextView tv_job_status_1;
	private TextView tv_job_week;
	private TextView tv_job_status;
	private TextView tv_total_count;
	private LinearLayout ll_job_details_containers;
	private View ll_job_details_containers_topline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists are created and InitView runs before getData, because the response callback
		// and setWorkDate read them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_some_work_details);
		setTitleBar("工作详情");
		instance = this;

		// A missing extra leaves resumeid null, and JSONObject.put with a null value drops the
		// key, so the request then goes out without it.
		resumeid = getIntent().getStringExtra("resumeid");
		payrollsAll = new ArrayList<Payrolls>();
		infoAll = new ArrayList<WorkDetatilsWorkInfo>();
		adapter = new WrokDetailsAdapter(payrollsAll);
		container = (LinearLayout) findViewById(R.id.container);
		// Reads detatilsJobInfo, so a tap before a successful load does nothing. Job type "2"
		// disables the container so later taps do nothing. Other types open the job detail screen
		// with the job id.
		container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detatilsJobInfo == null) {
					return;
				}
				if ("2".equals(detatilsJobInfo.jobtype)) {
					container.setEnabled(false);
				} else {
					startActivity(new Intent(StuSomeWorkDetailsActivity.this, JobDetailActivity2.class).putExtra("jobId", detatilsJobInfo.jobid));
				}

			}
		});
		InitView();

		getData();
	}

	private void InitView() {
		tvjobname = (TextView) findViewById(R.id.tv_jobname);
		tvcorpname = (TextView) findViewById(R.id.tv_corpname);
		tvsalary_day = (TextView) findViewById(R.id.salary_day);
		tvDay = (TextView) findViewById(R.id.tv_circle);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		right_icon.setOnClickListener(this);
		right_icon.setVisibility(View.VISIBLE);
		right_icon.setImageResource(R.drawable.job_details_call);
		ll_baoxian_date = (LinearLayout) findViewById(R.id.ll_baoxian_date);
		ll_baoxian_date.setOnClickListener(this);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		hs_date_ss = (ScrollListenerHorizontalScrollView) findViewById(R.id.hs_date_ss);
		ll_date_container = (LinearLayout) findViewById(R.id.ll_date_container);
		tv_job_month = (TextView) findViewById(R.id.tv_job_month);
		tv_job_week = (TextView) findViewById(R.id.tv_job_week);
		tv_job_status = (TextView) findViewById(R.id.tv_job_status);
		tv_job_status_1 = (TextView) findViewById(R.id.tv_job_status_1);
		tv_total_count = (TextView) findViewById(R.id.tv_total_count);
		ll_job_details_containers = (LinearLayout) findViewById(R.id.ll_job_details_containers);
		ll_job_details_containers_topline = findViewById(R.id.ll_job_details_containers_topline);
		// chList is created here and not in setWorkDate, which only clears and refills it, so
		// InitView has to run before the first response.
		chList = new ArrayList<CheckBox>();
	}

	/**
	 * Holds one checkbox per work day, in the same order as detatilsWorkInfo; setOnclik relies on
	 * that shared index.
	 */
	private List<CheckBox> chList;

	public void setWorkDate(List<WorkDetatilsWorkInfo> detatilsWorkInfo) {
		// Clearing both the views and chList first lets a reload from onActivityResult rebuild the
		// strip without keeping the old days.
		ll_date_container.removeAllViews();
		chList.clear();
		// Shows the number of work entries, e.g. five entries give "5天".
		tv_total_count.setText(new StringBuilder(String.valueOf(detatilsWorkInfo.size())).append("天").toString());
		for (int i = 0; i < detatilsWorkInfo.size(); i++) {
			CheckBox tv = (CheckBox) getLayoutInflater().inflate(R.layout.ch_box, ll_date_container, false);
			WorkDetatilsWorkInfo workDetatilsWorkInfo = detatilsWorkInfo.get(i);
			tv.setText(setDateFormatday(workDetatilsWorkInfo.date));
			ll_date_container.addView(tv);
			count = i;
			chList.add(tv);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setOnclik(v);
				}
			});

		}
		// Preselects the first day and fills the header and its records from it, as a tap does.
		// This is skipped when there is no work entry, because get(0) throws on an empty list.
		if (!chList.isEmpty()) {
			CheckBox textView = chList.get(0);
			textView.setChecked(true);
			textView.setTextColor(Color.parseColor("#ffffff"));
			WorkDetatilsWorkInfo workDetatilsWorkInfo = detatilsWorkInfo.get(0);
			tv_job_month.setText(setDateFormatMonth(workDetatilsWorkInfo.date));
			tv_job_status_1.setText(workDetatilsWorkInfo.statusdesc);
			tv_job_week.setText(getWeekOfDate(workDetatilsWorkInfo.date));
			setOnclik(textView);
		}
		// Each touch restarts the view's scroll watcher. Returning false lets the touch still
		// reach the normal scrolling.
		hs_date_ss.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hs_date_ss.startScrollerTask();
				return false;
			}
		});

		// Each arrow hint is hidden at its own edge, and both are shown in between, so they only
		// point where more days lie.
		hs_date_ss.setOnScrollStopListner(new ScrollListenerHorizontalScrollView.OnScrollStopListner() {

			@Override
			public void onScrollToRightEdge() {
				iv_right.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollToMiddle() {
				iv_right.setVisibility(View.VISIBLE);
				iv_left.setVisibility(View.VISIBLE);

			}

			@Override
			public void onScrollToLeftEdge() {
				iv_left.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollStoped() {
			}
		});
	}

	/**
	 * 格式化时间
	 * 
	 * @param timeMillis
	 */
	public String setDateFormatday(String timeMillis) {
		// Parses the string as epoch milliseconds, so a null or non-numeric value throws
		// NumberFormatException. The day of month uses the device's default time zone, e.g. 0 in
		// UTC gives "01".
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		Long dataStr = Long.valueOf(timeMillis);
		Date date = new Date(dataStr);
		return sdf.format(date);
	}

	public String setDateFormatMonth(String timeMillis) {
		// Same parsing, formatted as month and day, e.g. 0 in UTC gives "01.01"; used for the
		// selected day's header.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		Long dataStr = Long.valueOf(timeMillis);
		Date date = new Date(dataStr);
		return sdf.format(date);
	}

	public String setFormat(String timeMillis) {
		// Hour and minute of the same epoch-millisecond input, e.g. 0 in UTC gives "00:00".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Long dataStr = Long.valueOf(timeMillis);
		Date date = new Date(dataStr);
		return sdf.format(date);
	}

	public static String getWeekOfDate(String date_str) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Long dataStr = Long.valueOf(date_str);
		Date date = new Date(dataStr);
		String[] weekDaysName = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		String[] ss = { "0", "1", "2", "3", "4", "5", "6" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
		// indexes weekDaysName. E.g. 0 milliseconds in UTC is a Thursday, so 5 - 1 = 4 gives "周四".
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDaysName[intWeek];
	}

	public void setOnclik(View view) {
		// Every box is unchecked and greyed first. This way a tap on an already checked box, which
		// toggles it off, still leaves that box checked afterwards.
		for (int i = 0; i < chList.size(); i++) {
			CheckBox textView = chList.get(i);
			textView.setChecked(false);
			textView.setTextColor(Color.parseColor("#333333"));
		}
		for (int i = 0; i < chList.size(); i++) {
			CheckBox textView = chList.get(i);
			// The match is by view, and its position i picks the work day from the
			// detatilsWorkInfo field. A view not in chList leaves every box unchecked.
			if (textView.equals(view)) {
				textView.setChecked(true);
				textView.setTextColor(Color.parseColor("#ffffff"));
				WorkDetatilsWorkInfo workDetatilsWorkInfo = detatilsWorkInfo.get(i);
				tv_job_month.setText(setDateFormatMonth(workDetatilsWorkInfo.date));
				Log.e("tags2", " " + workDetatilsWorkInfo.statusdesc);
				tv_job_status_1.setText(workDetatilsWorkInfo.statusdesc);
				tv_job_week.setText(getWeekOfDate(workDetatilsWorkInfo.date));
				// Old records are removed before the panel is refilled. The panel and its top line
				// are hidden when the day has no roll-call entries.
				ll_job_details_containers.removeAllViews();
				if (workDetatilsWorkInfo.rollcalllist.size() == 0) {
					ll_job_details_containers.setVisibility(View.GONE);
					ll_job_details_containers_topline.setVisibility(View.GONE);
				} else {
					ll_job_details_containers.setVisibility(View.VISIBLE);
					ll_job_details_containers_topline.setVisibility(View.VISIBLE);
				}
				for (int j = 0; j < workDetatilsWorkInfo.rollcalllist.size(); j++) {
					RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.job_details_record, ll_job_details_containers, false);
					TextView tv_job_record_time = (TextView) rl.findViewById(R.id.tv_job_record_time);
					TextView tv_job_record_type = (TextView) rl.findViewById(R.id.tv_job_record_type);
					TextView tv_job_record_address = (TextView) rl.findViewById(R.id.tv_job_record_address);
					View v_line = rl.findViewById(R.id.v_line);
					Rollcalllist rollcalllist = workDetatilsWorkInfo.rollcalllist.get(j);
					tv_job_record_time.setText(rollcalllist.formatdate);
					tv_job_record_type.setText(rollcalllist.typedesc);
					tv_job_record_address.setText("地点：" + rollcalllist.address + " / " + rollcalllist.distance);
					// Only the last record hides its divider, e.g. with three records rows 0 and 1
					// keep it and row 2 drops it.
					if (j == workDetatilsWorkInfo.rollcalllist.size() - 1) {
						v_line.setVisibility(View.GONE);
					} else {
						v_line.setVisibility(View.VISIBLE);
					}
					ll_job_details_containers.addView(rl);
				}

				// Stops at the first match; each box is inflated fresh, so it appears in chList
				// once.
				break;
			}
		}
	}

	public void getData() {

		Params params = new Params();
		// The request JSON carries the resume id and the current Date. It is passed through
		// Params.jsonEncode into the STU_WORK_TIME address built by DefineUtil.getUriParam.
		JSONObject json = new JSONObject();
		try {
			json.put("resumeid", resumeid);
			json.put("_date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.STU_WORK_TIME, this, params.jsonEncode(json));
		// Responses for the same GET address may come from the xUtils cache for 10 * 1000 = 10000
		// ms.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// One progress dialog is kept across calls. The first call creates it, and later reloads
		// reset its message and show it again.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在努力加载...", true);
		} else {
			TextView tv = (TextView) progress.findViewById(R.id.message);
			tv.setText("正在努力加载...");
			progress.show();
		}
		Log.i("TAG", url);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				// Status "0" fills the screen from the three parts of the response. "501" only
				// shows the server message and keeps the screen open. Any other status shows the
				// message and closes the screen.
				if ("0".equals(status)) {
					detatilsJobInfo = JsonUtils.parse(JsonMsg.getJsonArray(responseInfo.result, "jobinfo"), WorkDetatilsJobInfo.class);
					detatilsResumeInfo = JsonUtils.parse(JsonMsg.getJsonArray(responseInfo.result, "resumeinfo"), WorkDetatilsResumeInfo.class);
					detatilsWorkInfo = JsonUtils.parseList(JsonMsg.getJsonArray(responseInfo.result, "workinfos"), WorkDetatilsWorkInfo.class);
					tv_job_status.setText(detatilsResumeInfo.statusdesc);
					setCorpData(detatilsJobInfo);
					setWorkDate(detatilsWorkInfo);
				} else if ("501".equals(status)) {
					Toast.makeText(StuSomeWorkDetailsActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(StuSomeWorkDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					finish();
				}

				// The dialog is dismissed after every status, including after finish() has been
				// called.
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure closes the screen after the toast, so no retry is offered
				// from here.
				Toast.makeText(StuSomeWorkDetailsActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				finish();
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();
					}
				}
			}
		});
	}

	/**
	 * Each header field is written only when non-null, so a missing value keeps the layout's text.
	 * settletype is shown only together with a non-null salary.
	 */
	public void setCorpData(WorkDetatilsJobInfo detatilsJobInfo) {
		if (detatilsJobInfo.jobname != null) {
			tvjobname.setText(detatilsJobInfo.jobname);
		}
		if (detatilsJobInfo.corpname != null) {
			tvcorpname.setText(detatilsJobInfo.corpname);
		}
		if (detatilsJobInfo.salary != null) {
			tvsalary_day.setText(detatilsJobInfo.salary);
			tvDay.setText(detatilsJobInfo.settletype);
		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param timeMillis
	 */
	public String setDateFormat(String timeMillis) {
		// Month, day, hour and minute of an epoch-millisecond string, e.g. 0 in UTC gives "01.01
		// 00:00". Like the other formatters, it throws on null or non-numeric input.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
		Long dataStr = Long.valueOf(timeMillis);
		Date date = new Date(dataStr);
		return sdf.format(date);
	}

	@Override
	public void onClick(View v) {
		// Both header actions read detatilsJobInfo, so taps before a successful load are ignored.
		if (detatilsJobInfo == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.right_icon:
				// A null or empty phone only shows a toast. Otherwise a confirm dialog is set up,
				// and its positive button uses ACTION_CALL, which places the call directly instead
				// of opening the dialer.
				if (detatilsJobInfo.phone != null && !"".equals(detatilsJobInfo.phone)) {
					final MyAlertDialog mBuilder = new MyAlertDialog(StuSomeWorkDetailsActivity.this, 0, "确定", "取消");
					mBuilder.setTitle("");
					mBuilder.setMessage("确定拨打商家电话吗？");
					mBuilder.setPositiveButton("", new OnClickListener() {

						@Override
						public void onClick(View v) {
							mBuilder.dismiss();
							Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detatilsJobInfo.phone));
							startActivity(intentPhone);
						}
					});
					mBuilder.setNegativeButton("", new OnClickListener() {

						@Override
						public void onClick(View v) {
							mBuilder.dismiss();
						}
					});
				} else {
					Toast.makeText(StuSomeWorkDetailsActivity.this, "该客服未填写号码", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_baoxian_date:
				// The pop-up is anchored to the bottom_line view, centred at the bottom of the
				// window, and gets its dates after it is shown.
				if (detatilsJobInfo.insuredates != null) {
					BaoxianPopWindow baoxianPopWindow = new BaoxianPopWindow(StuSomeWorkDetailsActivity.this);
					baoxianPopWindow.showAtLocation((View) findViewById(R.id.bottom_line), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					baoxianPopWindow.SetDate(detatilsJobInfo.insuredates);
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request code 1 or 2 reloads everything through getData, which rebuilds
		// the strip and resets the selection to the first day.
		if (requestCode == 1 && RESULT_OK == resultCode) {
			getData();
		}
		if (requestCode == 2 && RESULT_OK == resultCode) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer screen's handle intact when an older screen is destroyed after
		// it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
