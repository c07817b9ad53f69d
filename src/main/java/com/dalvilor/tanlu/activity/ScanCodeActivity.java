/*
 * Resolves which job or business a scan or caller refers to, shows the student's sign-in details
 * for that job, and submits a sign-in carrying the device's last received location. onCreate
 * starts the location client, then reads the intent: a "jobid" extra, a tanlu.cc URL or a JSON
 * payload either yields a job id, which is stored in jobid and passed to getJobMessage, or names a
 * business, which opens BusinessInfoActivity and closes this screen. MyLocListener writes
 * latitude, longitude and addrStr, which Checks later reads when button1 is tapped. jobid is
 * shared by Checks, getJobMessage's callbacks and onActivityResult, and the location client is
 * stopped in onDestroy.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {

	private Button btn, btnCancle;
	private TextView tvTitle, tvYears, tvDate;
	private RelativeLayout container;
	private CustomProgress pChecks, pGetJob;
	/**
	 * Stays 0 until onCreate gets a job id from the extra, the URL or the JSON; onActivityResult
	 * treats 0 as "no job".
	 */
	private int jobid;
	private String id, qrcodetype;
	public LocationClient mClient;
	private MyLocListener mLocListener;
	/**
	 * Boxed and null until MyLocListener accepts a fix, so a sign-in sent before the first fix
	 * carries null values.
	 */
	private Double latitude, longitude;
	private String addrStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);

		btn = (Button) findViewById(R.id.button1);
		btnCancle = (Button) findViewById(R.id.button2);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvYears = (TextView) findViewById(R.id.tv_years);
		tvDate = (TextView) findViewById(R.id.tv_date);
		container = (RelativeLayout) findViewById(R.id.container_view_1);

		btn.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		// Started before the intent is parsed, so a fix can arrive while the job request is still
		// in flight.
		getLocations();

		Intent intent = getIntent();
		String where = intent.getStringExtra("where");
		if ("currentSign".equals(where)) {
			setTitleBar("现场签到");
		} else if ("Sign".equals(where)) {
			setTitleBar("签到");
		}
		
		// A "jobid" extra takes priority; "result" is only examined when that extra is absent.
		String result = intent.getStringExtra("result");
		id = intent.getStringExtra("jobid");
		if (id != null ) { 
			//查看职位详情
			jobid=Integer.valueOf(id);
			getJobMessage(Integer.valueOf(id));
		} else if (result != null || "".equals(result)) {
			//在扫码页面扫描的二维码
			if (result.indexOf("tanlu.cc")!=-1) {
				// infoId is the text after the last "=", so "...tanlu.cc/x?id=25" gives "25". For
				// sign-in a non-numeric value shows the not-found message.
				String infoId = result.substring(result.lastIndexOf("=") + 1);
				// A tanlu.cc URL containing "detail" is a business page, and its trailing value is
				// passed on as corpId. The activity finishes, so Back skips this screen.
				if (result.indexOf("detail")!=-1) {
					//在页面扫描二维码，关注商家
					setTitleBar("关注商家");
					Intent resultIntent = new Intent();
					resultIntent.setClass(ScanCodeActivity.this,
							BusinessInfoActivity.class);
					resultIntent.putExtra("corpId", infoId);
					startActivity(resultIntent);
					ScanCodeActivity.this.finish();
				} else {
					// 在页面扫描二维码，签到
					try {
						// Parsed here first so a non-numeric id ends with the not-found message
						// instead of a request.
						jobid=Integer.valueOf(infoId);
					} catch (NumberFormatException e) {
						setTitleBar("扫描结果");
						container.setVisibility(View.GONE);
						btn.setVisibility(View.GONE);
						Toast.makeText(ScanCodeActivity.this, "未扫描到相关信息！", Toast.LENGTH_SHORT).show();
						return;
					}
					getJobMessage(Integer.valueOf(infoId));
				}
			} else {
				try {
					// Payloads marked "sign":"tanlu" are split by qrcodetype: "1" reads data.job
					// as the job id, and "2" opens the business, e.g.
					// {"sign":"tanlu","qrcodetype":"2","corpid":"7"} gives corpId "7". Another
					// sign or qrcodetype leaves the screen unchanged, and a missing key throws
					// into the catch below.
					JSONObject json = new JSONObject(result);
					if (json.has("sign")) {
						if("tanlu".equals(json.getString("sign"))){
							qrcodetype = json.getString("qrcodetype");
							if ("1".equals(qrcodetype)) {
								JSONObject data = json.getJSONObject("data");
								jobid=data.getInt("job");
								getJobMessage(jobid);
							} else if ("2".equals(qrcodetype)) {
								// 关注商家
								setTitleBar("关注商家");
								Intent resultIntent = new Intent();
								resultIntent.setClass(ScanCodeActivity.this,
										BusinessInfoActivity.class);
								resultIntent.putExtra("corpId", json.getString("corpid"));
								startActivity(resultIntent);
								ScanCodeActivity.this.finish();
							}
						}
					} else {
						setTitleBar("扫描结果");
						container.setVisibility(View.GONE);
						btn.setVisibility(View.GONE);
						Toast.makeText(ScanCodeActivity.this, "未扫描到相关信息！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					setTitleBar("扫描结果");
					container.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
					Toast.makeText(ScanCodeActivity.this, "未扫描到相关信息！", Toast.LENGTH_SHORT).show();
				}
			}
			
		}

	}

	/**
	 * Configures the client for bd09ll coordinates with street address, high-accuracy mode and GPS
	 * enabled. Each result goes to MyLocListener until onDestroy unregisters it.
	 */
	private void getLocations() {
		// -----------location config ------------
		mClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocListener = new MyLocListener();
		mClient.registerLocationListener(mLocListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setNeedDeviceDirect(true);
		mClient.setLocOption(option);
		mClient.start();
	}

	class MyLocListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results that are not GPS, network, offline or cache fixes are dropped, so a failed
			// fix keeps the last good values; each accepted fix overwrites all three fields.
			int type = location.getLocType();
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
				return;
			}
			// 接收位置变化 监听事件
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			addrStr = location.getAddrStr();
		}
	}

	/**
	 * Takes the text after the first "{", drops its last character and parses what follows ":".
	 * For example "x{job:12}" splits into "x" and "job:12}", becomes "job:12" and returns 12.
	 * Without a "{" it returns null.
	 */
	public Integer getJsonJobid(String url) {
		String[] strs = url.replace("{", ";").split(";");
		String jonidStr = null;
		if (strs.length > 1) {
			jonidStr = (String) strs[1].subSequence(0, strs[1].length() - 1);
		}

		return jonidStr == null ? null : Integer.valueOf(jonidStr
				.split(":")[1]);
	}

	@Override
	public void onClick(View v) {
		// button1 submits the sign-in through Checks, whatever getJobMessage set its label to;
		// button2 only closes the screen.
		switch (v.getId()) {
		case R.id.button1:
			Checks();
			break;
		case R.id.button2:
			finish();
			break;

		default:
			break;
		}
	}

	public void Checks() {
		// Sends jobid plus the stored location as JSON, encoded by Params.jsonEncode into a
		// JOB_CHECKS GET URL. Status "0" reads "resume" from the reply and opens
		// StuSomeWorkDetailsActivity with resumeid and jobId, leaving this screen open. Status
		// "-5" shows the server message and closes the screen, and any other status only shows the
		// message.
		Params params = new Params();
		JSONObject json = new JSONObject();

		try {
			json.put("jobid", jobid);
			if (!"".equals(latitude)) {
				json.put("la", latitude);
				json.put("lo", longitude);
				json.put("address", addrStr);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("TAG", json.toString());
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.JOB_CHECKS,
				ScanCodeActivity.this, params.jsonEncode(json));
		Log.i("TAG", url);
		// 1000 * 10 gives a cache expiry of 10,000; getJobMessage uses the same value.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		pChecks = CustomProgress.show(ScanCodeActivity.this, "正在提交签到信息...",
				false);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed first in both callbacks so it cannot outlive the
				// request.
				if (pChecks != null && pChecks.isShowing()) {
					pChecks.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					try {
						JSONObject json = new JSONObject(
								responseInfo.result);
						String resumeid = json.getString("resume");
						Intent intent = new Intent(ScanCodeActivity.this,
								StuSomeWorkDetailsActivity.class);
						intent.putExtra("resumeid", resumeid);
						intent.putExtra("jobId", jobid + "");
						intent.putExtra("from", "ScanCodeActivity");
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(ScanCodeActivity.this, "签到成功",
							Toast.LENGTH_SHORT).show();
				} else {
					if ("-5".equals(status)) {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(ScanCodeActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(ScanCodeActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pChecks != null && pChecks.isShowing()) {
					pChecks.cancel();
				}
				Toast.makeText(ScanCodeActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 学生获取职位签到信息
	public void getJobMessage(Integer jobid) {
		// Asks the STU_CHECKS endpoint for the student's sign-in state for the given job. On
		// status "0" it reads detail.title, detail.time and detail.hasresume. Any other status
		// puts the server message into the title and hides the button, and "-4" also opens
		// ResumeActivity with request code 1.
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("jobid", jobid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.STU_CHECKS,
				ScanCodeActivity.this, params.jsonEncode(json));
		Log.i("TAG", url);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		pGetJob = CustomProgress.show(ScanCodeActivity.this, "正在确认签到信息...",
				false);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (pGetJob != null && pGetJob.isShowing()) {
					pGetJob.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					try {
						JSONObject json = new JSONObject(
								responseInfo.result);
						JSONObject detail = json.getJSONObject("detail");
						String time = detail.getString("time");
						String title = detail.getString("title");
						String hasresume = detail.getString("hasresume");
						// hasresume "0" turns the screen into a sign-up prompt and shows the
						// cancel button. Otherwise time is treated as epoch milliseconds and split
						// into a "yyyy-MM-dd" date and an "HH:mm" time.
						if ("0".equals(hasresume)) {
							tvTitle.setText(title);
							tvYears.setText("您还没有签约此职位");
							tvDate.setText("确认签约吗？");
							btn.setText("确认签约");
							btnCancle.setVisibility(View.VISIBLE);
						} else {
							tvTitle.setText(title);
							String date = setDateFormat(1, Long.valueOf(time));
							String years = setDateFormat(2, Long.valueOf((time)));
							tvYears.setText(date);
							tvDate.setText(years);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(ScanCodeActivity.this, msg,
							Toast.LENGTH_SHORT).show();
					if (status.equals("-4")) {
						Intent intent = new Intent(getApplicationContext(),
								ResumeActivity.class);
						// Request code 1 is the code onActivityResult checks before fetching this
						// job again.
						startActivityForResult(intent, 1);
					}
					tvTitle.setText(msg);
					btn.setVisibility(View.GONE);
					
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pGetJob != null && pGetJob.isShowing()) {
					pGetJob.cancel();
				}
				// A network failure hides the button, so no sign-in can be sent for a job that was
				// never confirmed.
				tvTitle.setText("扫描失败，请检查网络！");
				Toast.makeText(ScanCodeActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
				btn.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping before super keeps location callbacks from writing fields
		// after the screen is gone.
		if (mClient != null) {
			mClient.unRegisterLocationListener(mLocListener);
			mClient.stop();
		}
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	public String setDateFormat(int sign, Long time) {
		String date = null;
		if (sign == 1) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dateTime = new Date(time );
			date = sdf.format(dateTime);
		} else if (sign == 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date dateTime = new Date(time );
			date = sdf.format(dateTime);
		}

		return date;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the ResumeActivity started on status "-4" triggers a fresh
		// getJobMessage call.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// jobid stays 0 unless a job id was given or parsed, so this re-fetches only for a
				// job.
				if (jobid !=0) {
					getJobMessage(jobid);					
				}
			}
		}
	}

}
