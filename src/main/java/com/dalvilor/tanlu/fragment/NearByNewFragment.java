/*
 * Shows a pull-to-refresh list of part-time jobs near a chosen location, filtered by job type,
 * settlement method and search radius. The view is inflated once and cached, and the first
 * onViewCreated wires the widgets, the three filter popups and their adapters, then requests page
 * 1. Each filter tap, location result or pull gesture updates the shared filter fields (jobTypeId,
 * settletypeId, distanceCope, latitude, longitude, defaultPage) and calls loadMainData.
 * loadMainData sends those fields plus the server's last seq, replaces the list on page 1 and
 * appends on later pages. The popup lists are fetched from a dictionary endpoint each time their
 * header is tapped, with a fixed "all" row prepended.
 */
package com.dalvilor.tanlu.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.JobDetailActivity2;
import com.dalvilor.tanlu.activity.LocationDemo;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.adapter.DistanceAdapter;
import com.dalvilor.tanlu.adapter.NearByAdapter;
import com.dalvilor.tanlu.adapter.NearbyCommonAdapter;
import com.dalvilor.tanlu.bean.JobType;
import com.dalvilor.tanlu.bean.JsMethord;
import com.dalvilor.tanlu.bean.NearByJob;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SingleLevelPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近兼职的新Fragment
 */
public class NearByNewFragment extends BaseFragment  {

	private String address;
	private View rootView;// 缓存Fragment view
	private List<JobType> list_allJob = new ArrayList<JobType>();// 全部职位的数据
	private List<JsMethord> list_jieSuan = new ArrayList<JsMethord>();// 结算方式的数据
	private List<String> distancList = new ArrayList<String>();// 距离搜索的数据
	private List<NearByJob.Job> jobList = new ArrayList<NearByJob.Job>();// 数据集合
	private NearByAdapter adapter;// 数据适配器	
	private PullToRefreshListView nearby_pullListview;
	private TextView tv_job, tv_sort, tv_distance;
	private Button chooseCity;
	private NearbyCommonAdapter sortAdapter,allJobAdapter;
	private DistanceAdapter distancePopAdapter;
	/**
	 * distanceCope is the search radius in metres, kept as a string; the distance popup rewrites
	 * it, for example "2km" becomes "2000".
	 */
	private String jobTypeId = "", settletypeId = "", jobName = "",
			distanceCope = "1000";// 默认距离搜索 1000
	private String longitude;
	private String latitude;
	/**
	 * Read directly by loadMainData as the page to request. Pull-up increments it, while pull-down
	 * and every filter change reset it to 1.
	 */
	private int defaultPage = 1;// 数据加载的记录的页数
	private CustomProgress progress;
	private String seq;// 服务端返回的seq，随下次请求带回
	private String jobID;// 记录点击的职位ID
	/**
	 * Sentinel first rows with an empty value, so picking them sends an empty id, meaning no
	 * filter. They are prepended again on every reload of the popup lists.
	 */
	private JobType allJobType = new JobType();
	private JsMethord allJsMethord = new JsMethord();
	private Drawable nav_xiala, nav_xiala_default;// 标题栏右边向下的箭头图标
	private SingleLevelPopupWindow allJobPop, allSortPop, distancePop;
	private MyPopupDismissLsn dismissLsn;
	private View emptyView;
	private SharedPreferences sp;
	/**
	 * onCreateView reuses the cached rootView, so onViewCreated can run again when the fragment is
	 * re-attached; this flag keeps listeners from being wired twice and the first page from being
	 * reloaded.
	 */
	private boolean mHasLoadedOnce=false;
	/**
	 * Matches the LocationDemo result in onActivityResult.
	 */
	private static final int Baidu_GREQUEST_CODE = 1;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated only once; later calls return the same view, so the list, adapters and their
		// data survive the fragment's view being recreated.
		if (rootView == null) {
			rootView =inflater.inflate(R.layout.nearby_new_fragment, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only initView reads this store, for the saved address and coordinates; a location picked
		// later is held in fields and not written back here.
		sp = getActivity().getApplication().getSharedPreferences(
				"locationConfig", getActivity().MODE_PRIVATE);

		if(!mHasLoadedOnce) {
			mHasLoadedOnce = true;
			initView(view);
			// The first request uses a fixed 1000 m radius and a single-space seq, because no
			// server seq has been received yet.
			loadMainData(1, "15", jobTypeId, settletypeId, latitude, longitude,
					"1000", " ");
		}
	}

	/**
	 * 初始化
	 */
	private void initView(View view) {
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view_layout, null);
		allJobType.setValue("");
		allJobType.setOrder("");
		allJobType.setName("全部职位");
		allJsMethord.setValue("");
		allJsMethord.setName("不限");

		// With nothing saved, the button shows 北京 and searches use central Beijing coordinates.
		address = sp.getString("address", "北京");
		latitude = sp.getString("latitude", "39.915156");
		longitude = sp.getString("longitude", "116.405419");

		chooseCity = (Button) view.findViewById(R.id.left_icon);
		//点击跳转到定位页面选择位置
		chooseCity.setOnClickListener(new View.OnClickListener() {
									  @Override
									  public void onClick(View v) {
										  startActivityForResult(new Intent(getActivity(),
												  LocationDemo.class), Baidu_GREQUEST_CODE);
									  }
								  });

		chooseCity.setText(address);
		tv_job = (TextView) view.findViewById(R.id.tv_job);
		tv_sort = (TextView) view.findViewById(R.id.tv_sort);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		nearby_pullListview = (PullToRefreshListView) view
				.findViewById(R.id.nearby_listview);

		// setCompoundDrawables draws nothing for a drawable without bounds, so both arrow icons
		// get bounds equal to their minimum size here, before switchStatus uses them.
		nav_xiala = getResources()
				.getDrawable(R.drawable.nearby_tv_alljob2);
		nav_xiala.setBounds(0, 0, nav_xiala.getMinimumWidth(),
				nav_xiala.getMinimumHeight());
		nav_xiala_default = getActivity().getResources().getDrawable(
				R.drawable.nearby_tv_alljob);
		nav_xiala_default.setBounds(0, 0,
				nav_xiala_default.getMinimumWidth(),
				nav_xiala_default.getMinimumHeight());
		// All three popups share one dismiss listener, which returns every header to its default
		// look.
		allJobPop = new SingleLevelPopupWindow(getActivity());
		allSortPop = new SingleLevelPopupWindow(getActivity());
		distancePop = new SingleLevelPopupWindow(getActivity());
		dismissLsn = new MyPopupDismissLsn();
		allJobPop.setOnDismissListener(dismissLsn);
		allSortPop.setOnDismissListener(dismissLsn);
		distancePop.setOnDismissListener(dismissLsn);
		adapter = new NearByAdapter(getActivity(), jobList);
		nearby_pullListview.getRefreshableView().setAdapter(
				adapter);

		allJobAdapter = new NearbyCommonAdapter(getActivity(),
				list_allJob);
		allJobPop.setContentAdapter(allJobAdapter);
		sortAdapter = new NearbyCommonAdapter(getActivity(),
				list_jieSuan);
		allSortPop.setContentAdapter(sortAdapter);
		distancePopAdapter = new DistanceAdapter(
				getActivity(), distancList);
		distancePop.setContentAdapter(distancePopAdapter);

		// Must run after the popups and adapters above exist, because it attaches listeners to
		// their content lists.
		onClick();
	}

	private void onClick() {
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		nearby_pullListview.setMode(PullToRefreshBase.Mode.BOTH);
		nearby_pullListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						if (!ClickHelperUtils.isFastClick()) {
						// Positions from this listener include the pull-to-refresh list's header
						// row at 0, so arg2 - 1 indexes jobList. The detail screen receives the
						// job id under the extra "jobId".
						jobID = jobList.get(arg2 - 1).getId();
							startActivity(new Intent(getActivity(),
									JobDetailActivity2.class).putExtra("jobId", jobID));

						}
					}
				});

		// 刷新操作
		nearby_pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				defaultPage = 1;
				loadMainData(1, "15", jobTypeId, settletypeId, latitude,
						longitude, distanceCope, seq);

				// The pull gesture shows its own indicator, so any loading dialog is cancelled
				// right after the request starts.
				if (progress != null && progress.isShowing())
					progress.cancel();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page moves forward before the request; onFailure steps it back.
				defaultPage++;
				loadMainData(defaultPage, "15", jobTypeId, settletypeId,
						latitude, longitude, distanceCope, seq);
				if (progress != null && progress.isShowing())
					progress.cancel();
			}
		});

		// 职位类别的popWindoe的点击事件
		allJobPop.list_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						allJobAdapter.setSelectedPosition(arg2);
						allJobPop.dismiss();
						tv_job.setText(list_allJob.get(arg2).getName());
						// Row 0 is allJobType, whose empty value clears the job-type filter.
						jobTypeId = list_allJob.get(arg2).getValue();
						jobName = list_allJob.get(arg2).getName();
						jobList.clear();
						defaultPage = 1;
						progress = CustomProgress
								.show(getActivity(), "正在努力加载...", true);
						// Both branches send the same request; the only difference is that row 0
						// clears jobName instead of keeping "全部职位".
						if (arg2 == 0) {
							jobName = "";
							loadMainData(1, "15", jobTypeId, settletypeId,
									latitude, longitude, distanceCope, seq);
						} else {
							loadMainData(1, "15", jobTypeId, settletypeId,
									latitude, longitude, distanceCope, seq);
						}
					}
				});
		// 结算方式的popWindoe的点击事件
		allSortPop.list_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						sortAdapter.setSelectedPosition(arg2);

						allSortPop.dismiss();
						tv_sort.setText(list_jieSuan.get(arg2).getName());
						settletypeId = list_jieSuan.get(arg2).getValue();
						jobList.clear();
						defaultPage = 1;
						// The dialog is created here, so loadMainData finds progress non-null and
						// only resets its text.
						progress = CustomProgress
								.show(getActivity(), "正在努力加载...", true);
						loadMainData(1, "15", jobTypeId, settletypeId,
								latitude, longitude, distanceCope, seq);
					}
				});

		// 距离popWindoe 的点击事件
		distancePop.list_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						distancePopAdapter.setSelectedPosition(arg2);
						distancePop.dismiss();
						tv_distance.setText(distancList.get(arg2));
						// 去掉"km"后补"000"，换算成米转给distanceCope
						String dis = distancList.get(arg2);
						// Dropping the last two characters strips "km", and appending "000"
						// converts to metres: "5km" gives "5", then "5000". This relies on every
						// option ending in exactly "km".
						String suDis = dis.substring(0, dis.length() - 2);
						distanceCope = suDis + "000";
						jobList.clear();
						defaultPage = 1;
						progress = CustomProgress
								.show(getActivity(), "正在努力加载...", true);
						loadMainData(1, "15", jobTypeId, settletypeId,
								latitude, longitude, distanceCope, seq);

					}
				});

		// "全部职位"的点击事件
		tv_job.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A popup that is already open is closed first, so the tap reopens it instead of
				// stacking it.
				if (allJobPop.isShowing()) {
					allJobPop.dismiss();
				}
				// 加载数据并适配
				loadJobTypeData();
				switchStatus(tv_job, 1);
				allJobPop.showAsDropDown(v);
			}
		});

		// 结算方式的点击事件
		tv_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allSortPop.isShowing()) {
					allSortPop.dismiss();
				}
				// 加载数据并适配
				loadJsData();
				switchStatus(tv_sort, 1);
				allSortPop.showAsDropDown(v);
			}
		});

		// "距离搜索"的点击事件
		tv_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (distancePop.isShowing()) {
					distancePop.dismiss();
				}
				// The four radius options are rebuilt on each open. distancList is cleared and
				// refilled rather than replaced, so the field keeps the same object handed to
				// distancePopAdapter in initView.
				List<String> distancList1 = new ArrayList<String>();
				distancList1.add("1km");
				distancList1.add("2km");
				distancList1.add("3km");
				distancList1.add("5km");
				if (distancList != null) {
					distancList.clear();
				}
				distancList.addAll(distancList1);
				switchStatus(tv_distance, 1);
				distancePop.showAsDropDown(v);
			}
		});

	}

	/**
	 * @param type
	 *            :1:选中状态 0：默认状态
	 */
	private void switchStatus(TextView tv, int type) {

		// Type 1 gives the green text and selected arrow, type 0 grey text and the default arrow.
		// Any other value changes nothing.
		switch (type) {
			case 0:
				tv.setCompoundDrawables(null, null, nav_xiala_default, null);
				tv.setTextColor(Color.parseColor("#666666"));
				break;
			case 1:
				tv.setCompoundDrawables(null, null, nav_xiala, null);
				tv.setTextColor(Color.parseColor("#17AF69"));
				break;
		}
	}

	// popWindow消失监听
	class MyPopupDismissLsn implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			// Every header is reset whichever popup closed, since only one is opened at a time.
			switchStatus(tv_job, 0);
			switchStatus(tv_sort, 0);
			switchStatus(tv_distance, 0);
		}
	}

	// 全部职位allJobPop数据的加载
	private void loadJobTypeData() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			// Dictionary request for entry id 8; its rows fill the job-type popup.
			jsonObject.put("entryid", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY,
				getActivity(), params.DictDictentry(jsonObject));
		// 设置缓存
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					// A status of "0" means success. Any other status only shows the server's msg,
					// leaving the popup rows unchanged.
					if (!status.equals("0")) {
						Toast.makeText(getActivity(), msg,
								Toast.LENGTH_LONG).show();
					} else {

						String jobType = jsonObject.get("list").toString();
						List<JobType> list_allJob2 = JsonUtils.parseList(jobType,
								JobType.class);
						if (list_allJob != null) {
							list_allJob.clear();
						}
						// The sentinel goes first, so row 0 always means all job types and server
						// rows start at 1.
						list_allJob.add(allJobType);
						list_allJob.addAll(list_allJob2);
						allJobAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", msg);
			}
		});
	}

	// 结算方式数据的加载
	public void loadJsData() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			// Same dictionary request as loadJobTypeData but for entry id 9, filling the
			// settlement popup with "不限" as row 0.
			jsonObject.put("entryid", 9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY,
				getActivity(), params.DictDictentry(jsonObject));
		// 设置缓存
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (!status.equals("0")) {
						Toast.makeText(getActivity(), msg,
								Toast.LENGTH_LONG).show();

					} else {

						String jsMethord = jsonObject.get("list").toString();
						List<JsMethord> list_jieSuan2 = JsonUtils.parseList(jsMethord,
								JsMethord.class);


						if (list_jieSuan != null) {
							list_jieSuan.clear();
						}
						list_jieSuan.add(allJsMethord);
						list_jieSuan.addAll(list_jieSuan2);
						sortAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", msg);
			}
		});
	}

	// 全部兼职数据的加载
	public void loadMainData(int page, String size, String jobtypeid,
							 String settletypeid, String la, String lo, String distancecope,
							 String seq) {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject json = new JSONObject();

		try {

			// The page number sent is taken from defaultPage, so callers set that field before
			// calling; the page argument is not put into the request.
			json.put("page", defaultPage);
			json.put("size", size);
			json.put("jobtypeid", jobtypeid);
			json.put("settlecircleid", settletypeid);
			json.put("la", la);
			json.put("lo", lo);
			json.put("distancecope", distancecope);
			json.put("seq", seq);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A dialog that already exists is not shown again here; only its message is reset. Filter
		// handlers create and show their own dialog before calling.
		if (progress == null) {
			progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		} else {
			TextView txt = (TextView) progress.findViewById(R.id.message);
			txt.setText("正在努力加载...");
		}
		String url = DefineUtil.getUriParam(DefineUtil.JOB_QUERYAROUND,
				getActivity(), params.JobQueryAround(json));
		// 设置缓存
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					// seq is read before the status check, so a response without it throws
					// JSONException and goes to the catch branch, which still ends the refresh and
					// closes the dialog. The stored seq is sent with the next request.
					String seq = jsonObject.getString("seq").toString();
					NearByNewFragment.this.seq = seq;
					if (!status.equals("0")) {

						nearby_pullListview.onRefreshComplete();
						Toast.makeText(getActivity(), msg,
								Toast.LENGTH_LONG).show();
					} else {
						String joblistsString = jsonObject.get("jobs")
								.toString();
						List<NearByJob.Job> jobList2 = JsonUtils.parseList(joblistsString,
								NearByJob.Job.class);
						if (jobList2 != null && jobList2.size() > 0) {
							NearByNewFragment.this.seq = seq;
						}

						// Page 1 replaces the list and later pages append to it. For example,
						// after two pull-ups defaultPage is 3, and the 15 new jobs are added after
						// the first 30.
						if (defaultPage == 1 && jobList != null) {
							jobList.clear();
						}
						jobList.addAll(jobList2);

						adapter.notifyDataSetChanged();
						nearby_pullListview.onRefreshComplete();
					}
				} catch (JSONException e) {
					nearby_pullListview.onRefreshComplete();
					if (progress != null && progress.isShowing())
						progress.cancel();
					e.printStackTrace();
				}
				// The empty view is attached only after a response has been handled, so it does
				// not show during the first load.
				nearby_pullListview.setEmptyView(emptyView);
				if (progress != null && progress.isShowing())
					progress.cancel();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure a pulled-up page number is stepped back so that page is
				// requested again.
				if (defaultPage > 1)
					defaultPage--;
				// Closing the dialog and ending the refresh here keeps the list from staying in
				// its refreshing state after a failed request.
				if (progress != null && progress.isShowing())
					progress.cancel();
				nearby_pullListview.onRefreshComplete();
				Toast.makeText(getActivity(), "网络不稳定，请检查您的网络",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadTuiJianData() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		if (progress == null) {
			progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		} else {
			TextView txt = (TextView) progress.findViewById(R.id.message);
			txt.setText("正在努力加载...");
		}
		try {
			// Plain job query with an empty job name, paged by defaultPage with 15 items, using no
			// location or filters.
			jsonObject.put("page", defaultPage);
			jsonObject.put("size", 15);
			jsonObject.put("jobname", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.JOB_QUERY,
				getActivity(), params.JobQuery(jsonObject));
		// 设置缓存
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (!status.equals("0")) {
						Toast.makeText(getActivity(), msg,
								Toast.LENGTH_LONG).show();
					} else {
						String jsMethord = jsonObject.get("jobs").toString();
						// jobList is replaced with the parsed list and a new adapter is set on the
						// list view, so the adapter field no longer backs the list view after this
						// call.
						jobList = JsonUtils.parseList(jsMethord, NearByJob.Job.class);
						nearby_pullListview.onRefreshComplete();
						jobList = JsonUtils.parseList(jsMethord, NearByJob.Job.class);
						NearByAdapter adapter = new NearByAdapter(getActivity(),
								jobList);
						((ListView) nearby_pullListview.getRefreshableView())
								.setAdapter(adapter);
						if (progress != null && progress.isShowing())
							progress.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", msg);
				if (progress != null && progress.isShowing())
					progress.cancel();
				nearby_pullListview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Baidu_GREQUEST_CODE :
				// RESULT_OK is read through the activity instance. LocationDemo is expected to
				// return latitude, longitude and address as extras.
				if (getActivity().RESULT_OK == resultCode) {
					Bundle bundle = data.getExtras();
					latitude = bundle.getString("latitude");
					longitude = bundle.getString("longitude");
					address = bundle.getString("address");
					chooseCity.setText(address);
					progress = CustomProgress.show(getActivity(), "正在努力加载...",
							true);
					// The new coordinates go straight into the request; the other filters and the
					// current defaultPage are kept.
					loadMainData(1, "15", jobTypeId, settletypeId,
							latitude, longitude, distanceCope, seq);
					Toast.makeText(getActivity(), address, Toast.LENGTH_LONG)
							.show();
				}
				break;

			default :
				break;
		}

	}

	@Override
	public void onActResult(int requestCode, int resultCode, Intent data) {
		super.onActResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics; onPause ends the page that this call starts.
		MobclickAgent.onPageStart("NearByNewFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearByNewFragment");
	}

}
