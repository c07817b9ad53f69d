/*
 * Shows the logged-in student's payroll entries as a paged list fetched from a server. Pulling
 * down reloads page one and pulling up loads the next page. Each request sends page and size as
 * JSON, and the callback parses the "payrolls" array into MyMoneyItem objects, merges them into
 * the shared list field and passes that list to the inner adapter. A first "501" status opens the
 * login screen, whose return reloads page one; a later 501 clears the stored user and closes the
 * screen.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.MyMoneyItem;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StuWorkMoneyActivity extends BaseActivity {

	private PullToRefreshListView mLv;
	private StuWorkMoneyAdapter adapter;
	private ArrayList<MyMoneyItem> list;
	/**
	 * Page sent with each request: reset to 1 on pull-down or after login, raised on pull-up, and
	 * lowered again when a request fails.
	 */
	private int defaultPage = 1;
	private SharedPreferences shared;
	private CustomProgress progress;
	/**
	 * Stays true until the first 501 response has opened the login screen; after that, another 501
	 * logs the user out and finishes instead.
	 */
	private boolean isLogin = true;
	private TanluCApplication tanluApplication;
	private SharedPreferences.Editor mEditor;
	private View emptyView;
	private ImageView ivImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_money);
		setTitleBar("我的工资单");
		InitView();
		list = new ArrayList<MyMoneyItem>();
		// The list must exist before the first response arrives, because the callback adds into
		// it.
		getDatafromService();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used to launch LoginActivity on a 501, so coming back from it
		// reloads from page one whatever the result code.
		if (requestCode == 1) {
			defaultPage = 1;
			getDatafromService();
		}
	}

	private void InitView() {
		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		tanluApplication = (TanluCApplication) getApplication();
		mLv = (PullToRefreshListView) findViewById(R.id.mlv);
		// BOTH enables both pull directions, which map to the two callbacks below.
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				defaultPage = 1;
				getDatafromService();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				defaultPage++;
				getDatafromService();
			}
		});
		//设置空视图
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_view_layout, null);
		ivImage=(ImageView)emptyView.findViewById(R.id.emptyImage);
		// The empty-state image stays hidden while loading and is shown only once a response
		// arrives, in onSuccess.
		ivImage.setVisibility(View.GONE);
		mLv.setEmptyView(emptyView);
	}
	
	/**
	 * Reads defaultPage as already set by the caller, so callers adjust the page first and then
	 * call this.
	 */
	public void getDatafromService() {
		ivImage.setVisibility(View.GONE);
		Params params = new Params();
		Date date = new Date();// 获取当前的日期
		JSONObject json = new JSONObject();

		try {
			json.put("page", defaultPage);
			// Page size is fixed at 20 rows per request.
			json.put("size", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设置缓存时间,带缓存的请求
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.STU_WORKMONEY, this,
				params.AccountRedpacket(json));
		// Responses for the same URL are cached for 10 seconds (10 * 1000 ms), so a repeated pull
		// inside that window may be answered from the cache.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// A single progress dialog is reused across requests; its message is reset and it is shown
		// again.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在加载...", true);
		} else {
			((TextView) progress.findViewById(R.id.message)).setText("正在加载...");
			progress.show();
		}
		Log.e("URL", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				ivImage.setVisibility(View.VISIBLE);
				List<MyMoneyItem> moneyList = new ArrayList<MyMoneyItem>();
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Status "0" means success; any other status falls through to the 501 login
					// handling or to a toast with the server's message.
					if ("0".equals(status)) {
						String jsMethord = jsonObject.get("payrolls").toString();
						final List<MyMoneyItem> newData = JsonUtils.parseList(jsMethord,
								MyMoneyItem.class);
						if (newData != null) {
							// The first successful response creates and attaches the adapter and
							// appends whatever arrived, even an empty list.
							if (adapter == null) {
								adapter = new StuWorkMoneyAdapter();
								mLv.setAdapter(adapter);
								list.addAll(newData);
								adapter.setData(list);
							} else {
								// An empty page leaves the rows on screen as they are.
								if (newData.size() != 0) {
									// Later pages are appended, while page one replaces
									// everything; for example, a pull-down after 40 rows are
									// loaded ends with just the 20 new ones.
									if (defaultPage != 1) {
										list.addAll(newData);
										adapter.setData(list);
									} else {
										list.clear();
										list.addAll(newData);
										adapter.setData(list);
									}
								}
							}
						}
					} else {
						if ("501".equals(status)) {
							if (isLogin) {
								isLogin = false;
								String msg = JsonMsg.getMsg(responseInfo.result);
								Toast.makeText(StuWorkMoneyActivity.this, msg,
										Toast.LENGTH_LONG).show();
								startActivityForResult(
										new Intent(StuWorkMoneyActivity.this,
												LoginActivity.class), 1);
							} else {
								tanluApplication.setUser(null);
								mEditor.putString("username", null);
								mEditor.commit();
								finish();
							}
						} else {
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(StuWorkMoneyActivity.this, msg,
									Toast.LENGTH_SHORT).show();

						}
					}
					// The progress dialog and the pull indicator are cleared after every parsed
					// response, whatever its status, and also in the catch below, so a malformed
					// body does not leave them spinning.
					if (progress != null) {
						if (progress.isShowing()) {
							progress.cancel();
						}
					}
					mLv.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					mLv.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the pull-up increment so the next pull-up asks for the same page again;
				// page one is never lowered.
				if (defaultPage > 1) {
					defaultPage--;
				}
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();
					}
				}
				mLv.onRefreshComplete();
				Toast.makeText(StuWorkMoneyActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	public class StuWorkMoneyAdapter extends BaseAdapter {
		private List<MyMoneyItem> mList;
		private Context context;

		public void setData(List<MyMoneyItem> list) {
			// The adapter keeps the activity's own list reference, so changes the activity makes
			// to that list show up after the next notifyDataSetChanged.
			this.mList = list;
			notifyDataSetChanged();
		}

		public List<MyMoneyItem> getDataList() {
			return mList;
		}

		@Override
		public int getCount() {
			// Before setData is first called the list is null, and the adapter reports zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public MyMoneyItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			View titleView;
			ImageView titleicon;
			TextView jobTitle;
			TextView workTime;
			TextView payTime;
			TextView qiandaoNum;
			TextView bssName;
			TextView moneyColor;
			TextView moneyNum;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The parent's context is kept for inflating rows and for the click listener below.
			context = parent.getContext();
			ViewHolder holder = null;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse both.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_money_item, null);
				holder = new ViewHolder();
				holder.titleView = (View) convertView
						.findViewById(R.id.titleView);
				holder.titleicon = (ImageView) convertView
						.findViewById(R.id.titleicon);
				holder.jobTitle = (TextView) convertView
						.findViewById(R.id.jobTitle);
				holder.workTime = (TextView) convertView
						.findViewById(R.id.workTime);
				holder.payTime = (TextView) convertView
						.findViewById(R.id.payTime);
				holder.qiandaoNum = (TextView) convertView
						.findViewById(R.id.qiandaoNum);
				holder.bssName = (TextView) convertView
						.findViewById(R.id.bssName);
				holder.moneyColor = (TextView) convertView
						.findViewById(R.id.moneyColor);
				holder.moneyNum = (TextView) convertView
						.findViewById(R.id.moneyNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyMoneyItem moneyAcount = mList.get(position);
			int moneyState=moneyAcount.getHaspaid();
			// A haspaid value of 1 gets green paid styling; any other value gets amber unpaid
			// styling.
			if(moneyState==1){
				holder.titleView.setBackgroundColor(Color.rgb(20, 174, 103));
				holder.titleicon.setBackgroundResource(R.drawable.paytrue);
				holder.moneyColor.setTextColor(Color.rgb(20, 174, 103));
				holder.moneyNum.setTextColor(Color.rgb(20, 174, 103));
			}else{
				holder.titleView.setBackgroundColor(Color.rgb(239, 167, 11));
				holder.titleicon.setBackgroundResource(R.drawable.payfalse);
				holder.moneyColor.setTextColor(Color.rgb(239, 167, 11));
				holder.moneyNum.setTextColor(Color.rgb(239, 167, 11));
			}
			holder.jobTitle.setText(moneyAcount.getJobname());
			holder.workTime.setText("工作日期： " + getDateToString(moneyAcount.getWorkday()));
			// Visibility is set in both branches because recycled rows may still carry the
			// previous item's state.
			if (moneyAcount.getPaydate() != null) {
				holder.payTime.setText("支付日期： "
						+ getDateToString(moneyAcount.getPaydate()));
				holder.payTime.setVisibility(View.VISIBLE);
			} else {
				holder.payTime.setVisibility(View.GONE);
			}
			holder.bssName.setText(moneyAcount.getCorpname());
			holder.qiandaoNum.setText("签到次数： " + moneyAcount.getCheckinnum());
			// With no salary, the money label is hidden and "未知" is shown in place of an amount.
			if (moneyAcount.getSalary() != null) {
				holder.moneyColor.setVisibility(View.VISIBLE);
				holder.moneyNum.setText(moneyAcount.getSalary());
			} else {
				holder.moneyColor.setVisibility(View.GONE);
				holder.moneyNum.setText("未知");
			}
			
			// A fresh listener is attached on every bind so a recycled row opens the company of
			// its current item.
			holder.bssName
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(context,
									BusinessInfoActivity.class).putExtra(
									"corpId", moneyAcount.getCorpid()));
						}
					});

			return convertView;
		}

		public String getDateToString(String time) {
			// Expects epoch milliseconds as a decimal string and formats them in the device's
			// default time zone; a null or non-numeric value throws NumberFormatException.
			long lcc = Long.valueOf(time);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String times = sf.format(new Date(lcc));
			return times;
		}

	}

}
