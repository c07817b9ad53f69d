/*
 * Shows the user's job applications in a pull-to-refresh list, five per page, loaded from the
 * server by getDatafromService. Pulling down, returning to the screen, or a successful row action
 * reloads page 1, which replaces the rows; pulling up requests the next page, which is appended.
 * The activity and its inner adapter share defaultPage, list and one progress dialog. The adapter
 * draws each row from its numeric apply status and links the row buttons to confirmation dialogs,
 * which then call sign or Method or open another screen. A response status of "501" means the
 * account was logged in elsewhere.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.RecommendJobs.Job;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StuWorkActivity extends BaseActivity {

	/**
	 * Refreshable list in both directions; its empty view is attached in InitView.
	 */
	private PullToRefreshListView mLv;
	private StuWorkAdapter adapter;
	/**
	 * Backing list for the adapter. The adapter holds this same reference, so the activity changes
	 * it in place and then calls setData to redraw.
	 */
	private ArrayList<Job> list;
	/**
	 * Editor on the "tanlu" preferences, used to clear the saved username when a repeated 501 logs
	 * the user out.
	 */
	private SharedPreferences.Editor mEditor;
	private SharedPreferences shared;
	/**
	 * One dialog shared by the list load, sign and Method; each request changes its message text
	 * and shows it again.
	 */
	private CustomProgress progress;
	private TanluCApplication tanluApplication;
	/**
	 * 1-based page number sent as "page". Pull up increments it, and a network failure decrements
	 * it again. Pull down, onResume and successful actions reset it to 1.
	 */
	private int defaultPage = 1;
	/**
	 * The first 501 during a list load sends the user to the login screen; once this is false, a
	 * later 501 logs out and closes the screen.
	 */
	private boolean isLogin = true;
	private ImageView ivImage;
	private View emptyView;
	private int count = 1;


	/**
	 * list must exist before the first request, because the success callback adds the parsed jobs
	 * into it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_work);
		setTitleBar("我的工作");
		InitView();
		list = new ArrayList<Job>();
		getDatafromService();
	}

	/**
	 * Resetting to page 1 makes a return from detail, login or remind screens reload from the top
	 * and replace the rows, not append to them.
	 */
	protected void onResume() {
		super.onResume();
		defaultPage = 1;
		getDatafromService();
	};
	/**
	 * Must run before any request, since getDatafromService uses ivImage and mLv.
	 */
	private void InitView() {
		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		tanluApplication = (TanluCApplication) getApplication();
		mLv = (PullToRefreshListView) findViewById(R.id.mlv);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a tap that follows another too quickly, so one row opens only one detail
				// screen.
				if(ClickHelperUtils.isFastClick()){
	        		return;
	        	}
				Intent intent = new Intent(StuWorkActivity.this, StuSomeWorkDetailsActivity.class);
				List<Job> data = adapter.getDataList();
				// The refresh header sits at list position 0, so tapping the first job gives
				// position 1 and reads data.get(0).
				Job job = data.get(position - 1);
				String resumeid = job.getResumeid();
				String jobId = job.getId();
				intent.putExtra("resumeid", resumeid);
				intent.putExtra("jobId", jobId);
				startActivity(intent);
			}
		});
		// BOTH enables pull-down (reload page 1) and pull-up (next page) at once.
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				defaultPage = 1;
				getDatafromService();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// After page 1 is shown, a pull-up asks for page 2; if that request fails,
				// onFailure brings defaultPage back to 1.
				defaultPage++;
				getDatafromService();
			}
		});
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_view_layout, null);
		ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
		// The empty view's picture stays hidden until a response arrives, so an empty list shows
		// no image while loading.
		ivImage.setVisibility(View.GONE);
		mLv.setEmptyView(emptyView);
	}

	/**
	 * Builds the page request, encodes it with AccountRedpacket, sends a GET to STU_WORK, and
	 * merges the returned jobs into list according to defaultPage.
	 */
	public void getDatafromService() {
		ivImage.setVisibility(View.GONE);
		// 设置请求参数
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("page", defaultPage);
			// Page size; five rows per request.
			json.put("size", 5);
			json.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.STU_WORK,
				StuWorkActivity.this, params.AccountRedpacket(json));
		// Lets the HTTP client answer a repeated request for the same URL from its cache for up to
		// 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// One progress dialog serves every request on this screen; when it already exists its text
		// changes and it is shown again.
		if (progress == null) {
			progress = CustomProgress.show(StuWorkActivity.this, "正在加载...",
					true);
		} else {
			((TextView) progress.findViewById(R.id.message)).setText("正在加载...");
			progress.show();
		}
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A response has arrived, so the empty view may now show its picture if no
						// rows follow.
						ivImage.setVisibility(View.VISIBLE);
						List<Job> newData;
						// The status is read from the raw body, while the parsed JSONObject is
						// used only to pull out the "jobs" array.
						String status = JsonMsg.getStatus(responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if ("0".equals(status)) {
								String jsMethord = jsonObject.get("jobs")
										.toString();
								newData = JsonUtils.parseList(jsMethord,
										Job.class);
								if (newData != null) {
									// The first successful load creates the adapter and attaches
									// it. The jobs are appended to list whatever page was
									// requested.
									if (adapter == null) {
										adapter = new StuWorkAdapter();
										mLv.setAdapter(adapter);
										list.addAll(newData);
										adapter.setData(list);
									} else {
										// Page 2 returning [] leaves the rows unchanged. Page 1
										// returning [] clears list, so the empty view appears.
										if (newData.size() != 0 || defaultPage == 1) {
											// Pages after the first append below the rows already
											// shown; page 1 replaces the whole list. An empty later
											// page leaves the list as it is.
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
							} else if ("501".equals(status)) {
								// First 501: warn the user and open LoginActivity with request
								// code 1; onActivityResult reloads on RESULT_OK.
								if (isLogin) {
									isLogin = false;
									Toast.makeText(
											StuWorkActivity.this,
											"账号被异地登录，请重新登录，如非本人操作，建议修改密码！",
											Toast.LENGTH_LONG).show();
									startActivityForResult(
											new Intent(StuWorkActivity.this,
													LoginActivity.class),
											1);
								} else {
									// Second 501: drop the user from the application object and
									// from the saved preferences, then close the screen.
									tanluApplication.setUser(null);
									mEditor.putString("username", null);
									mEditor.commit();
									finish();
								}
							} else {
								// Any other status shows the server's own message.
								String msg = JsonMsg.getMsg(responseInfo.result);
								Toast.makeText(StuWorkActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							// Runs for every status branch: hide the dialog and stop the
							// pull-to-refresh indicator.
							if (progress != null) {
								if (progress.isShowing()) {
									progress.cancel();
								}
							}
							mLv.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null) {
							if (progress.isShowing()) {
								progress.cancel();
							}
						}

						Toast.makeText(StuWorkActivity.this, "网络异常，请检查网络！",
								Toast.LENGTH_SHORT).show();
						// Undo the page increment from a failed pull-up, so the next pull-up asks
						// for the same page again.
						if (defaultPage > 1) {
							defaultPage--;
						}
						mLv.onRefreshComplete();
					}
				});
	}

	/**
	 * Request code 1 comes from the login screen and 2 from the re-apply job detail screen; either
	 * one reloads with the current defaultPage when it returns RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1
				&& RESULT_OK == resultCode) {
			getDatafromService();
		}
		 if ((requestCode == 2)
				 &&(RESULT_OK == resultCode)) {
			 getDatafromService();
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over the activity's list. Its action methods use the activity's progress dialog,
	 * defaultPage and getDatafromService, so a successful action redraws the whole list from page
	 * 1.
	 */
	public class StuWorkAdapter extends BaseAdapter {

		/**
		 * Taken from the list parent in getView; sign and Method use it for toasts, and they can
		 * only be reached from buttons in rows that getView has already drawn.
		 */
		private Context context;
		private List<Job> mList;

		/**
		 * Keeps the reference it is given, not a copy, so later changes the activity makes to the
		 * list show here.
		 */
		public void setData(List<Job> list) {
			this.mList = list;
			this.notifyDataSetChanged();
		}

		public List<Job> getDataList() {
			return mList;
		}

		@Override
		public int getCount() {
			// Before the first setData the list has zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Job getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row buttons later start activities and show toasts with this context.
			this.context = parent.getContext();
			final ViewHolder holder;
			// A new row starts with all four buttons and the phone view hidden. A reused row keeps
			// its earlier visibility, so each status branch below sets those views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_item, null);
				holder = new ViewHolder();
				holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				holder.jobname = (TextView) convertView.findViewById(R.id.jobname);
				holder.tv_job_date = (TextView) convertView
						.findViewById(R.id.tv_job_date);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.handle3 = (TextView) convertView.findViewById(R.id.handle3);
				holder.handle4 = (TextView) convertView.findViewById(R.id.handle4);
				holder.handle2 = (TextView) convertView.findViewById(R.id.handle2);
				holder.handle1 = (TextView) convertView.findViewById(R.id.handle1);
				holder.tv_applystatus = (TextView) convertView
						.findViewById(R.id.tv_applystatus);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_day_money);
				holder.handle1.setVisibility(View.GONE);
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.handle4.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Job jobs = mList.get(position);
			// Only signed rows with a reminder show handle4, so it is hidden on every bind before
			// the status branch.
			holder.handle4.setVisibility(View.GONE);
			holder.tvMoney.setText(jobs.getSalary());
			holder.tv_day.setText(jobs.getSettletype());
			if (!"".equals(jobs.getTitle())) {
				holder.jobname.setText(jobs.getTitle());
			} else {
				holder.jobname.setText("");
			}
			// Dates are joined with "-": ["A","B","C"] becomes "A-B-C", and a single date shows
			// alone. A null or empty array shows an empty string.
			if (jobs.getResumedates() != null
					&& jobs.getResumedates().length > 0) {
				StringBuilder dateSb = new StringBuilder();
				for (int i = 0; i < jobs.getResumedates().length; i++) {
					if (jobs.getResumedates().length == 1 || i == 0) {
						dateSb.append(jobs.getResumedates()[i]);
					} else {
						dateSb.append("-" + jobs.getResumedates()[i]);

					}
				}
				holder.tv_job_date.setText(dateSb.toString());
			} else {
				holder.tv_job_date.setText("");
			}
		DisplayUtil.displayImage(holder.iv_logo, jobs.getIcon(), context);
			// applystatus is parsed as an integer to pick the branch. A value that matches no
			// branch leaves the buttons as the reused view last had them.
			final String status = jobs.getApplystatus();
			Integer sign = Integer.valueOf(status);
			// Awaiting invitation: a single cancel button, confirmed and then sent as Method otype
			// 1.
			if (sign == 1) {// 待邀约界面
				holder.tv_applystatus.setText("待邀约");
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("取消报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定执行取消报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								Method(1, jobs, null, null);
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == 2) {// 待签约界面
				// Awaiting signing: handle1 accepts through sign, and handle2 refuses through
				// Method otype 2.
				holder.handle2.setVisibility(View.VISIBLE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("待签约");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("同意签约");
				holder.handle2.setText("拒绝签约");
				holder.handle2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定执行拒绝签约操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								Method(2, jobs, null, null);
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
				// The accept path uses the separate USER_SIGN request, not JOB_UNAPPLY.
				holder.handle1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定执行签约操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								sign(jobs);
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {
							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == -1) {// 重新报名
				// Cancelled by the user: re-applying opens the job detail screen with request code
				// 2, and onActivityResult reloads when it returns RESULT_OK.
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("用户取消");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("重新报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定执行重新报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								startActivityForResult(new Intent(StuWorkActivity.this,
										JobDetailActivity2.class).putExtra("jobId", jobs.getId()),
										2);
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == -2) {// 重新报名
				// Rejected by the merchant: same re-apply flow as status -1, with a different
				// label.
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("商家拒绝");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("重新报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定执行重新报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								startActivityForResult(new Intent(StuWorkActivity.this,
										JobDetailActivity2.class).putExtra("jobId", jobs.getId()),
										2);
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == 3) {
				// Signed: handle1 terminates the contract, the phone button is shown, handle4
				// appears only when hasremind is 1, and handle2 becomes an evaluation button only
				// while hascomment is "0".
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_applystatus.setText("已签约");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("解约");
				holder.tv_tel.setVisibility(View.VISIBLE);
				if (jobs.getHasremind() == 1) {
					holder.handle4.setVisibility(View.VISIBLE);
					holder.handle4.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View arg0) {
							// count is set before the reminder screen opens; onResume then reloads
							// page 1 when the user comes back.
							count = 2;
							startActivity(new Intent(context, JobRemindActivity.class)
							.putExtra("resumeid", jobs.getResumeid()));
						}
					});
				} else {
					holder.handle4.setVisibility(View.GONE);
				}
				// When a comment already exists, handle2 stays hidden from the start of this
				// branch.
				if ("0".equals(jobs.getHascomment())) {
					holder.handle2.setVisibility(View.VISIBLE);
					holder.handle2.setText("评价");
					holder.handle2.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View arg0) {
							startActivity(new Intent(StuWorkActivity.this,
									JobsPositionActivity.class).putExtra("jobId", jobs.getId())
									.putExtra("Resumeid", jobs.getResumeid()));
						}
					});
				}
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定执行解约操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								// This row's phone and evaluation views are passed in so Method
								// can hide them as soon as the termination succeeds, before the
								// reload redraws the row.
								Method(3, jobs, holder.tv_tel, holder.handle2);
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}

				});
				holder.tv_tel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						final MyAlertDialog mBuilder = new MyAlertDialog(
								StuWorkActivity.this, 0, "确定", "取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确定拨打该商家电话吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
								// A job with no phone only shows a toast. Otherwise ACTION_CALL
								// dials the number straight away, which Android allows only with
								// the call-phone permission.
								if (jobs.getPhone() == null) {
									Toast.makeText(context, "该商家未填写号码", Toast.LENGTH_SHORT).show();
								} else {
									Intent intentPhone = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + jobs.getPhone()));
									context.startActivity(intentPhone);
								}
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			}
			else if (sign == -3) {// 重新报名
				// Statuses -3, -4, -5 and -6/-7 share the re-apply flow of -1 and differ only in
				// label; here the screen starts before the dialog is dismissed.
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("商家解约");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("重新报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(StuWorkActivity.this, 0, "确定",
								"取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确认执行重新报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								startActivityForResult(
										new Intent(StuWorkActivity.this, JobDetailActivity2.class)
												.putExtra("jobId", jobs.getId()),
										2);
								mBuilder.dismiss();
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == -4) {// 重新报名
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("用户解约");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("重新报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(StuWorkActivity.this, 0, "确定",
								"取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确认执行重新报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								startActivityForResult(
										new Intent(StuWorkActivity.this, JobDetailActivity2.class)
												.putExtra("jobId", jobs.getId()),
										2);
								mBuilder.dismiss();
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == -5) {// 重新报名
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("用户拒绝签约");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("重新报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(StuWorkActivity.this, 0, "确定",
								"取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确认执行重新报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								startActivityForResult(
										new Intent(StuWorkActivity.this, JobDetailActivity2.class)
												.putExtra("jobId", jobs.getId()),
										2);
								mBuilder.dismiss();
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			} else if (sign == -6 || sign == -7) {// 重新报名
				// Both -6 and -7 share the "system rejected" label.
				holder.handle2.setVisibility(View.GONE);
				holder.handle3.setVisibility(View.GONE);
				holder.tv_tel.setVisibility(View.GONE);
				holder.tv_applystatus.setText("系统拒绝");
				holder.handle1.setVisibility(View.VISIBLE);
				holder.handle1.setText("重新报名");
				holder.handle1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final MyAlertDialog mBuilder = new MyAlertDialog(StuWorkActivity.this, 0, "确定",
								"取消");
						mBuilder.setTitle("");
						mBuilder.setMessage("确认执行重新报名操作吗？");
						mBuilder.setPositiveButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								startActivityForResult(
										new Intent(StuWorkActivity.this, JobDetailActivity2.class)
												.putExtra("jobId", jobs.getId()),
										2);
								mBuilder.dismiss();
							}
						});
						mBuilder.setNegativeButton("", new View.OnClickListener() {

							public void onClick(View arg0) {
								mBuilder.dismiss();
							}
						});
					}
				});
			}
			return convertView;
		}

		/**
		 * Accepts the signing for one application. It sends resumeid, encoded with jsonEncode, to
		 * USER_SIGN. On status "0" it reloads from page 1. A 501 here only shows a toast and does
		 * not trigger the login flow used by the list load.
		 */
		public void sign(final Job jobs) {
			// 设置请求参数
			Params params = new Params();
			JSONObject json = new JSONObject();
			try {
				json.put("resumeid", jobs.getResumeid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils();
			String url = DefineUtil.getUriParam(DefineUtil.USER_SIGN,
					StuWorkActivity.this, params.jsonEncode(json));
			// Same 10-second cache window as the list request.
			http.configCurrentHttpCacheExpiry(10 * 1000);
			if (progress == null) {
				progress = CustomProgress.show(StuWorkActivity.this, "正在提交数据...",
						true);
			} else {
				((TextView) progress.findViewById(R.id.message))
						.setText("正在提交数据...");
				progress.show();
			}
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (progress != null) {
						if (progress.isShowing()) {
							progress.cancel();
						}
					}
					String status = JsonMsg.getStatus(responseInfo.result);
					if ("0".equals(status)) {
						defaultPage = 1;
						getDatafromService();
						Toast.makeText(context, "请求成功", Toast.LENGTH_SHORT).show();
					} else if ("501".equals(status)) {
						Toast.makeText(StuWorkActivity.this, "账号被异地登录，建议修改密码！",
								Toast.LENGTH_SHORT).show();
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (progress != null) {
						if (progress.isShowing()) {
							progress.cancel();
						}
					}

					Toast.makeText(context, "网络异常，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * Sends resumeid with otype equal to sign to JOB_UNAPPLY: 1 cancels an application, 2
		 * refuses signing, 3 terminates a signed job. tvTel and handle2 are used only when sign is
		 * 3, so callers passing 1 or 2 give null for them.
		 */
		public void Method(final int sign, final Job jobs, final View tvTel,final View handle2) {
			// 设置请求参数
			Params params = new Params();
			JSONObject json = new JSONObject();
			try {
				json.put("resumeid", jobs.getResumeid());
				json.put("otype", sign);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils();
			String url = DefineUtil.getUriParam(DefineUtil.JOB_UNAPPLY,
					StuWorkActivity.this, params.jsonEncode(json));
			// A zero expiry turns off response caching for this request, unlike the 10-second
			// window used for the list and sign requests.
			http.configCurrentHttpCacheExpiry(0);
			if (progress == null) {
				progress = CustomProgress.show(StuWorkActivity.this, "正在提交数据...",
						true);
			} else {
				((TextView) progress.findViewById(R.id.message))
						.setText("正在提交数据...");
				progress.show();
			}
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (progress != null) {
								if (progress.isShowing()) {
									progress.cancel();
								}
							}
							String status = JsonMsg.getStatus(responseInfo.result);
							if ("0".equals(status)) {
								// Hide the terminated row's phone and evaluation buttons right
								// away; the page-1 reload that follows redraws the row from its
								// new status.
								if (sign == 3) {
									tvTel.setVisibility(View.GONE);
									handle2.setVisibility(View.GONE);
								}
								defaultPage = 1;
								getDatafromService();
								Toast.makeText(context, "请求成功",
										Toast.LENGTH_SHORT).show();
							} else if ("501".equals(status)) {
								Toast.makeText(StuWorkActivity.this,
										"账号被异地登录，建议修改密码！", Toast.LENGTH_SHORT)
										.show();
							} else {
								String msg = JsonMsg.getMsg(responseInfo.result);
								Toast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progress != null) {
								if (progress.isShowing()) {
									progress.cancel();
								}
							}

							Toast.makeText(context, "网络异常，请检查网络！",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		/**
		 * Holds one row's child views, stored as the row's tag, so reused rows skip findViewById.
		 */
		class ViewHolder {
			ImageView iv_logo;
			TextView tv_applystatus;
			TextView handle1;
			TextView handle2;
			TextView handle3;
			TextView handle4;
			TextView jobname;
			TextView tv_day;
			TextView tvMoney;
			TextView tv_job_date;
			TextView tv_tel;
		}

	}

}
