/*
 * Shows a paged job list that the user narrows by job type, settlement type, work dates and sort
 * order, each picked from a drop-down under one of four header labels. Job and settlement options
 * are fetched from the dictionary endpoint each time their label is tapped, sort options are built
 * locally, and the dates come from a grid of 30 days counted from the server time fetched in
 * onCreate. Every selection resets defaultPage to 1 and calls getListData. getListData turns the
 * shared filter fields (newjobid, newrijieid, sort, workList) and the stored location into one
 * JSON query and refills the list. A single dismiss listener returns all four labels to their
 * unselected look.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.GirdViewAdapter;
import com.dalvilor.tanlu.adapter.HomeListviewAdapter;
import com.dalvilor.tanlu.adapter.NearbyCommonAdapter;
import com.dalvilor.tanlu.bean.AllTimeType;
import com.dalvilor.tanlu.bean.DateFilter;
import com.dalvilor.tanlu.bean.JobType;
import com.dalvilor.tanlu.bean.LiuLanType;
import com.dalvilor.tanlu.bean.RecommendJobs;
import com.dalvilor.tanlu.bean.RiJieType;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SingleLevelPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterJobListActivity extends BaseActivity implements View.OnClickListener {

	private NearbyCommonAdapter allJobAdapter;
	private NearbyCommonAdapter riJieAdapter;
	private NearbyCommonAdapter liuLanAdapter;
	private HomeListviewAdapter adapter;
	/**
	 * Each popup shows a NearbyCommonAdapter over one of the list fields below. Those lists are
	 * emptied after a pick and refilled when their label is tapped again.
	 */
	private SingleLevelPopupWindow allJobPop, riJiePop, liuLanPop;

	private MyPopupDismissLsn dismissLsn;
	private TextView tv_job, tv_rijie, tv_riqi, tv_liulanzuiduo;
	private RelativeLayout ll_no_date_container, rr_no_date_container;
	private CustomProgress progress;
	private LinearLayout layout_is_empty;
	private PullToRefreshListView home_listListView; //列表
	private Date systemDate; //系统时间
	private GirdViewAdapter dateFilterAdapter;
	private SharedPreferences newsp;
	private String address;
	private String longitude;
	private String latitude;

	private List<JobType> list_allJob = new ArrayList<JobType>();
	private List<RiJieType> list_riJie = new ArrayList<RiJieType>();
	private List<AllTimeType> list_allTime = new ArrayList<AllTimeType>();
	private List<LiuLanType> list_liuLan = new ArrayList<LiuLanType>();
	/**
	 * allJobType and riJieType are set up in InitView with an empty value and inserted at index 0
	 * of their option lists after every dictionary load, so position 0 always means "no filter".
	 */
	private JobType allJobType = new JobType();
	private RiJieType riJieType = new RiJieType();
	private AllTimeType allTimeType = new AllTimeType();
	private LiuLanType liuLanType = new LiuLanType();

	private String allJobTypeId, allJobTypeName;
	private String riJieTypeId, riJieTypeName;
	private String liuLanTypeId, liuLanTypeName;

	/**
	 * An empty string means the filter is off: getListData only adds the matching key when the
	 * value is non-empty.
	 */
	private String newjobid = "";
	private String newrijieid = "";
	private String sort = "";
	/**
	 * Holds the yyyy-MM-dd strings of the grid cells that were checked when OK was last pressed;
	 * getListData sends them as the workdates array.
	 */
	private List<String> workList = new ArrayList<String>();  //选择的日期
	private List<RecommendJobs.Job> joblList = new ArrayList<RecommendJobs.Job>();
	private PopupWindow popupwindow_date; //支持日期的popupwindow
	private Drawable nav_xiala, nav_xiala_default;
	/**
	 * Every filter change sets this back to 1, which makes the success callback replace the list
	 * instead of appending to it.
	 */
	private int defaultPage = 1; //默认显示的页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_job_list);

		InitView();
		getUserTime();
	}

	private void InitView() {
		// Location comes from the "newlocationConfig" preferences; when a key is missing, fixed
		// default strings are used so the query always has la and lo.
		newsp = getSharedPreferences("newlocationConfig", Context.MODE_PRIVATE);
		address = newsp.getString("address", "定位失败，请手动切换位置");
		latitude = newsp.getString("latitude", "39.915156");
		longitude = newsp.getString("longitude", "116.405419");
		setTitleBar("全部职位");
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_rijie = (TextView) findViewById(R.id.tv_rijie);
		tv_riqi = (TextView) findViewById(R.id.tv_riqi);
		tv_liulanzuiduo = (TextView) findViewById(R.id.tv_liulanzuiduo);
		ll_no_date_container = (RelativeLayout) findViewById(R.id.ll_no_date_container);
		rr_no_date_container = (RelativeLayout) findViewById(R.id.rr_no_date_container);
		home_listListView = (PullToRefreshListView) findViewById(R.id.home_list);

		//初始化列表
		adapter = new HomeListviewAdapter(this, joblList);
		home_listListView.setAdapter(adapter);

		tv_job.setOnClickListener(this);
		tv_rijie.setOnClickListener(this);
		tv_riqi.setOnClickListener(this);
		tv_liulanzuiduo.setOnClickListener(this);

		nav_xiala = getResources().getDrawable(R.drawable.nearby_tv_alljob2);
		// Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws nothing for a drawable without bounds.
		nav_xiala.setBounds(0, 0, nav_xiala.getMinimumWidth(), nav_xiala.getMinimumHeight());

		nav_xiala_default = getResources().getDrawable(R.drawable.nearby_tv_alljob);
		nav_xiala_default.setBounds(0, 0, nav_xiala_default.getMinimumWidth(), nav_xiala_default.getMinimumHeight());

		// One listener instance is shared by all four popups, so closing any of them resets every
		// label.
		dismissLsn = new MyPopupDismissLsn();

		allJobPop = new SingleLevelPopupWindow(this);
		allJobPop.setOnDismissListener(dismissLsn);
		allJobType.setValue("");
		allJobType.setOrder("");
		allJobType.setName("全部职位");
		allJobAdapter = new NearbyCommonAdapter(this, list_allJob);
		allJobPop.setContentAdapter(allJobAdapter);

		riJieType.setValue("");
		riJieType.setOrder("");
		riJieType.setName("不限");
		riJiePop = new SingleLevelPopupWindow(this);
		riJiePop.setOnDismissListener(dismissLsn);
		riJieAdapter = new NearbyCommonAdapter(this, list_riJie);
		riJiePop.setContentAdapter(riJieAdapter);

		liuLanPop = new SingleLevelPopupWindow(this);
		liuLanPop = new SingleLevelPopupWindow(this);
		liuLanPop.setOnDismissListener(dismissLsn);
		liuLanAdapter = new NearbyCommonAdapter(this, list_liuLan);
		liuLanPop.setContentAdapter(liuLanAdapter);

		// 职位
		allJobPop.list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The name and value are read before list_allJob is cleared; clearing first would
				// make get(position) fail. Clearing leaves the list empty until the next tap on
				// the label reloads it.
				allJobAdapter.setSelectedPosition(position);
				allJobPop.dismiss();

				tv_job.setText(list_allJob.get(position).getName());
				allJobTypeId = list_allJob.get(position).getValue();
				allJobTypeName = list_allJob.get(position).getName();
				list_allJob.clear();
				newjobid = allJobTypeId;
				defaultPage = 1;
				// Position 0 is the allJobType placeholder, so newjobid is blanked and jobtypeid
				// is left out of the query; both branches then reload page 1.
				if (position == 0){
					newjobid = "";
					getListData();
				}else {
					getListData();
				}
			}
		});

		// 日结
		riJiePop.list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				riJieAdapter.setSelectedPosition(position);
				riJiePop.dismiss();

				tv_rijie.setText(list_riJie.get(position).getName());
				riJieTypeId = list_riJie.get(position).getValue();
				riJieTypeName = list_riJie.get(position).getName();
				list_riJie.clear();
				newrijieid = riJieTypeId;
				defaultPage = 1;
				// Same rule as the job list: picking the "不限" placeholder at index 0 blanks
				// newrijieid, so settlecircleid is not sent.
				if (position == 0){
					newrijieid = "";
				}
				getListData();
			}
		});


		//浏览最多
		liuLanPop.list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				liuLanAdapter.setSelectedPosition(position);
				liuLanPop.dismiss();

				tv_liulanzuiduo.setText(list_liuLan.get(position).getName());
				liuLanTypeId = list_liuLan.get(position).getValue();
				liuLanTypeName = list_liuLan.get(position).getName();
				list_liuLan.clear();
				defaultPage = 1;
				// There is no placeholder in this list, so even "默认排序" sends a sort value, here
				// "1".
				sort = liuLanTypeId;
				getListData();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each drop-down case closes an open copy, refills its options, highlights the label, then
		// shows the popup. The job and settlement loads are asynchronous, so the popup may first
		// appear with an empty list and fill in when notifyDataSetChanged runs in the callback.
		switch (v.getId()) {
			case R.id.tv_job:
				if (allJobPop.isShowing()) {
					allJobPop.dismiss();
				}
				loadJobTypeData();
				switchStatus(tv_job, 1);
				allJobPop.showAsDropDown(v);
				break;
			case R.id.tv_rijie:
				if (riJiePop.isShowing()) {
					riJiePop.dismiss();
				}
				loadRiJieData();
				switchStatus(tv_rijie, 1);
				riJiePop.showAsDropDown(v);
				break;
			case R.id.tv_riqi: //日期
				showPopupwindow(v);
				switchStatus(tv_riqi, 1);
				break;
			case R.id.tv_liulanzuiduo: //浏览最多
				if (liuLanPop.isShowing()) {
					liuLanPop.dismiss();
				}
				// Cleared first because loadLiuLanData only appends; without this, each tap made
				// without a pick would add another five entries.
				list_liuLan.clear();
				loadLiuLanData();
				switchStatus(tv_liulanzuiduo, 1);
				liuLanPop.showAsDropDown(v);
				break;
		}
	}

	/**
	 * Appends the five fixed sort options with values "1" through "5" in display order; the caller
	 * is expected to have emptied list_liuLan.
	 */
	private void loadLiuLanData() {
		LiuLanType liulan1 = new LiuLanType();
		liulan1.setName("默认排序");
		liulan1.setValue("1");
		LiuLanType liulan2 = new LiuLanType();
		liulan2.setName("距离最近");
		liulan2.setValue("2");
		LiuLanType liulan3 = new LiuLanType();
		liulan3.setName("查看最多");
		liulan3.setValue("3");
		LiuLanType liulan4 = new LiuLanType();
		liulan4.setName("我的关注");
		liulan4.setValue("4");
		LiuLanType liulan5 = new LiuLanType();
		liulan5.setName("最新发布");
		liulan5.setValue("5");
		list_liuLan.add(liulan1);
		list_liuLan.add(liulan2);
		list_liuLan.add(liulan3);
		list_liuLan.add(liulan4);
		list_liuLan.add(liulan5);
	}

	/**
	 * Builds the date popup and its grid only on the first call; later calls reshow the same popup
	 * unless it is already visible, so checked dates survive a cancel.
	 */
	protected void showPopupwindow(View v) {
		if (popupwindow_date == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.popwindow_layout, null);
			popupwindow_date = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupwindow_date.setOutsideTouchable(true);
			popupwindow_date.setFocusable(true);
			popupwindow_date.setOnDismissListener(dismissLsn);

			Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupwindow_date.dismiss();
				}
			});
			// OK rebuilds workList from scratch out of the checked cells, so confirming with
			// nothing checked removes the date filter.
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupwindow_date.dismiss();
					workList.clear();
					List<DateFilter> list = ((GirdViewAdapter) dateFilterAdapter).getAdapterList();
					for (int i = 0; i < list.size(); i++) {
						DateFilter filter = list.get(i);
						if (filter.dateChecked) {
							workList.add(filter.date);
						}
					}
					defaultPage = 1;
					getListData();
				}
			});

			popupwindow_date.setOutsideTouchable(true);
			InitGirdView(view);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup, which PopupWindow needs on older platform versions.
			popupwindow_date.setBackgroundDrawable(new BitmapDrawable());

			//添加pop窗口关闭事件
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Besides dismissing, this nulls the field, so the next showPopupwindow call
					// builds a new popup and grid and the earlier check marks are lost.
					if (popupwindow_date != null && popupwindow_date.isShowing()) {
						popupwindow_date.dismiss();
						popupwindow_date = null;
					}
					return false;
				}
			});
			popupwindow_date.showAsDropDown(v);
		} else {
			if (popupwindow_date != null && !popupwindow_date.isShowing()) {
				popupwindow_date.showAsDropDown(v);
			}
		}
	}


	/**
	 * The adapter keeps the DateFilter objects from getDate; the OK handler reads their
	 * dateChecked flags back through getAdapterList.
	 */
	private void InitGirdView(View view) {
		GridView gridView1 = (GridView) view.findViewById(R.id.gridView1);
		List<DateFilter> date = getDate();
		dateFilterAdapter = new GirdViewAdapter(date, "1");
		gridView1.setAdapter(dateFilterAdapter);
	}


	/**
	 * 得到从当前日期起
	 * 之后30天的日期
	 *
	 * @return list
	 */
	public List<DateFilter> getDate() {
		// 服务器时间尚未获取时使用本机时间
		if (systemDate == null) {
			systemDate = new Date();
		}
		Calendar cal = Calendar.getInstance();// 获取当前日期
		cal.setTime(systemDate);
		List<DateFilter> list = new ArrayList<DateFilter>();

		// 得到当前是星期几
		int dayForWeek = dayForWeek();

		// 补齐星期几前面的空位
		for (int i = 0; i < dayForWeek - 1; i++) {
			DateFilter dateFilter = new DateFilter();
			dateFilter.date = "无";
			list.add(dateFilter);
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		for (int i = 0; i < 30; i++) {
			cal.add(Calendar.DATE, i);// 增加i天
			String time = df.format(cal.getTime());
			DateFilter dateFilter = new DateFilter();
			dateFilter.date = time;
			list.add(dateFilter);
			cal.setTime(systemDate);
		}
		return list;

	}

	/**
	 * 判断当前是星期几
	 *
	 * @return
	 */
	public int dayForWeek() {
		// Must run only after systemDate is set, which getDate ensures before calling it.
		Calendar c = Calendar.getInstance();
		c.setTime(systemDate);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 服务器系统时间
	 */
	public void getUserTime() {
		// Fetches the server time into systemDate. Only the date grid's starting day depends on
		// it, and the grid is built only when the date label is tapped.
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.USER_GETTIME, this);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = null;
				try {
					json = new JSONObject(responseInfo.result);

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The "time" field is treated as epoch milliseconds, since
					// SimpleDateFormat.format accepts a Number as millis. Formatting and parsing
					// it again drops the sub-second part. A JSON or parse error leaves systemDate
					// as it was.
					Long time = Long.valueOf(json.getString("time"));
					String d = format.format(time);
					systemDate = format.parse(d);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure falls back to the device clock, so the date grid still has a
				// starting day.
				systemDate = new Date();
			}
		});
	}

	/**
	 * 切换筛选字段状态
	 *
	 * @param selected 状态
	 */
	private void switchStatus(TextView tv, int selected) {
		// 0 gives the default arrow and grey text, 1 gives the highlighted arrow and green text;
		// any other value leaves the label unchanged.
		switch (selected) {
			// 原始
			case 0:
				tv.setCompoundDrawables(null, null, nav_xiala_default, null);
				tv.setTextColor(Color.parseColor("#666666"));
				break;
			// 被选中
			case 1:
				tv.setCompoundDrawables(null, null, nav_xiala, null);
				tv.setTextColor(Color.parseColor("#17AF69"));
				break;

			default:
				break;
		}
	}

	/**
	 * 日结
	 */
	private void loadRiJieData() {

		// Requests the dictionary list for entryid 9. On status "0", list_riJie is rebuilt as the
		// riJieType placeholder followed by the parsed entries; any other status shows the server
		// msg in a toast.
		HttpUtils http = new HttpUtils();


		Params params = new Params();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("entryid", 9);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY, this, params.DictDictentry(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					// Cancels the shared progress dialog in case a list load is still showing it
					// when this response arrives.
					progress.cancel();
				}
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (status.equals("0")) {
						String riJieTypes = jsonObject.get("list").toString();
						List<RiJieType> list_riJie2 = (List<RiJieType>) JsonUtils.parseList(riJieTypes,
								RiJieType.class);
						if (list_riJie != null) {
							list_riJie.clear();
						}
						list_riJie.add(riJieType);
						list_riJie.addAll(list_riJie2);
						riJieAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(FilterJobListActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});

	}

	/**
	 * 职位
	 */
	private void loadJobTypeData() {

		// Works like loadRiJieData but with entryid 8 and the allJobType placeholder. It leaves
		// the progress dialog alone and only logs on failure.
		HttpUtils http = new HttpUtils();


		Params params = new Params();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("entryid", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY, this, params.DictDictentry(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (status.equals("0")) {
						String jobType = jsonObject.get("list").toString();
						List<JobType> list_allJob2 = (List<JobType>) JsonUtils.parseList(jobType, JobType.class);
						if (list_allJob != null) {
							list_allJob.clear();
						}
						list_allJob.add(allJobType);
						list_allJob.addAll(list_allJob2);
						allJobAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(FilterJobListActivity.this, msg, Toast.LENGTH_LONG).show();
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

	/**
	 * 加载列表数据
	 */
	protected void getListData() {
		// Shows the progress dialog before sending; both callbacks cancel it. Optional keys are
		// added only when their filter is set, while page, size "10", cityname (from preferences,
		// with a default), la, lo and _date are always sent.
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		JSONArray jsArray = new JSONArray();

		progress = CustomProgress.show(FilterJobListActivity.this, "加载中...", true);
		try {
			//设置选择的日期
			if (workList.size() > 0){
				for (int i = 0; i < workList.size(); i++) {
					jsArray.put(workList.get(i));
				}
				jsonObject.put("workdates", jsArray);
			}
			//设置选择的职位类型
			if(!newjobid.equals("")){
				jsonObject.put("jobtypeid", newjobid);
			}
			//设置选择的日结类型
			if(!newrijieid.equals("")){
				jsonObject.put("settlecircleid", newrijieid);
			}
			//浏览量
			if(!sort.equals("")){
				jsonObject.put("sort", sort);
			}
			jsonObject.put("page", defaultPage);
			jsonObject.put("size", "10");
			jsonObject.put("cityname", newsp.getString("cityname", "北京市"));
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
			jsonObject.put("_date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.JOB_LISTBYHOME, this, params.jsonEncode(jsonObject));
		Log.i("TAG", url);
		// xUtils caches GET responses per URL, here for 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}

				RecommendJobs recommendJobs = JsonUtils.parse(responseInfo.result, RecommendJobs.class);
				// With status "0" and a jobs array, page 1 replaces joblList and later pages
				// append. The two empty-state containers appear only when the list ends up empty,
				// and are hidden when jobs is null. A non-zero status leaves the list unchanged.
				if (recommendJobs.getStatus().equals("0")) {
					if (recommendJobs.getJobs() != null){
						if (defaultPage == 1) {
							joblList.clear();
							joblList.addAll(recommendJobs.getJobs());
						} else {
							joblList.addAll(recommendJobs.getJobs());
						}
						if (joblList.size() == 0){
							ll_no_date_container.setVisibility(View.VISIBLE);
							rr_no_date_container.setVisibility(View.VISIBLE);
						}else {
							ll_no_date_container.setVisibility(View.GONE);
							rr_no_date_container.setVisibility(View.GONE);
						}
					}else {
						ll_no_date_container.setVisibility(View.GONE);
						rr_no_date_container.setVisibility(View.GONE);
					}

				}
				// Runs on every success, even when the status is not "0", so the pull-to-refresh
				// indicator always stops.
				adapter.notifyDataSetChanged();
				//完成刷新
				home_listListView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
	}

	/**
	 * Resets all four labels no matter which popup closed, because only one popup is open at a
	 * time.
	 */
	class MyPopupDismissLsn implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			switchStatus(tv_job, 0);
			switchStatus(tv_rijie, 0);
			switchStatus(tv_riqi, 0);
			switchStatus(tv_liulanzuiduo, 0);
		}
	}


}
