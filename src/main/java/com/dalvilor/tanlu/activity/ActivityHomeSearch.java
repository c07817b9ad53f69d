/*
 * Searches jobs by name as the user types, pages through the results by pull-up, and keeps a
 * history of opened results in SharedPreferences. Each text change stores the query in s, resets
 * defaultPage to 1 and calls fillDate, which sends a GET with page, size, name and location. A
 * page-1 response replaces fileterList and later pages are appended; a failure or a non-"0" status
 * rolls defaultPage back. Clicking a result saves a "query,jobId,latitude,longitude" entry through
 * writeHistory and opens the detail screen. Clicking a history entry restores that entry's
 * location and query and reruns the search from page 1.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.HomeListviewAdapter;
import com.dalvilor.tanlu.adapter.SearchHistoryAdapter;
import com.dalvilor.tanlu.bean.RecommendJobs.Job;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.ClearEditText;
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

public class ActivityHomeSearch extends BaseActivity {

	private LinearLayout linear_cancel;
	private LinearLayout lv_history_container;
	private ClearEditText mClearEditText;
	private PullToRefreshListView lv_search_patient;
	private ListView lv_history;
	private HomeListviewAdapter allJobAdapter;
	/**
	 * Backing list shared by allJobAdapter and fillDate's callback, so changes to it must be
	 * followed by notifyDataSetChanged.
	 */
	private List<Job> fileterList = new ArrayList<Job>();
	/**
	 * Page last requested. Pull-up raises it before the request, and failed requests lower it
	 * again.
	 */
	private int defaultPage = 1;
	private TextView tv_removeall;
	private SearchHistoryAdapter adapter;
	/**
	 * Rows shown by the history list. localHistory refills it from readHistory.
	 */
	private List<String> search;
	/**
	 * Latest query text. Pull-up paging and result clicks reuse it, and a history click replaces
	 * it.
	 */
	private CharSequence s;
	private View emptyView;
	private CustomProgress progress;
	private Handler mHandler;
	private SharedPreferences mSharePre;
	private String latitude;
	private String longitude;
	private SharedPreferences sp;
	private int cityId;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		mSharePre = getSharedPreferences("tanlu", MODE_PRIVATE);
		sp = getApplication().getSharedPreferences("newlocationConfig",
				MODE_PRIVATE);
		// These defaults are used when no location has been stored. A history click can overwrite
		// both values for later requests.
		latitude = sp.getString("latitude", "39.915156");
		longitude = sp.getString("longitude", "116.405419");
		cityId = mSharePre.getInt("usercityid", 0);
		allJobAdapter = new HomeListviewAdapter(this, fileterList);
		// 初始化handler
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:

							break;
						default:
							break;

						}
					}
				};
		
		findView();
		myClick();
		// Only pull-up is enabled, so the list can load further pages but never refreshes from the
		// top.
		lv_search_patient.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv_search_patient
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the request. On failure the fillDate callbacks
						// step it back, so the next pull retries the same page.
						defaultPage++;
						fillDate(s, defaultPage);
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}

					}

				});
		

		lv_search_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is reduced by one to index fileterList, which treats
				// position 0 as a row before the data.
				if (!ClickHelperUtils.isFastClick()) {
					startActivity(new Intent(ActivityHomeSearch.this,
							JobDetailActivity2.class).putExtra("jobId",
							fileterList.get(arg2 - 1).getId()));
					// Entry format is "query,jobId,latitude,longitude". The history click handler
					// reads the location from the last two fields and the query from before the last three commas.
					writeHistory(s + "," + fileterList.get(arg2 - 1).getId()
							+ "," + latitude + "," + longitude);
					lv_history_container.setVisibility(View.GONE);
					lv_search_patient.setVisibility(View.VISIBLE);
					finish();
				}
			}
		});

	}

	private void findView() {
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		linear_cancel = (LinearLayout) findViewById(R.id.linear_cancel);
		lv_search_patient = (PullToRefreshListView) findViewById(R.id.lv_search_patient);
		lv_search_patient.setAdapter(allJobAdapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		lv_history = (ListView) findViewById(R.id.lv_history);
		lv_history_container = (LinearLayout) findViewById(R.id.lv_history_container);
		
		tv_removeall = (TextView) findViewById(R.id.tv_removeall);
		tv_removeall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing removes every path slot and the "point" key, so the next write starts
				// again at slot 0. localHistory then empties the history list.
				SharedPreferences SAVE = getSharedPreferences("search_history",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = SAVE.edit();
				editor.clear();
				editor.commit();
				localHistory();
				lv_history_container.setVisibility(View.GONE);
				lv_search_patient.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive())
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		search = new ArrayList<String>();
		adapter = new SearchHistoryAdapter(search);
		lv_history.setAdapter(adapter);
		localHistory();
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				List<String> History = readHistory();
				String[] split = History.get(position).split(",");
				// Entries written by writeHistory always have at least four fields, so a single
				// field is ignored.
				if(split.length == 1){
					
				}else{
					String entry = History.get(position);
					latitude=split[split.length - 2];
					longitude=split[split.length - 1];
					// Cuts at the third comma from the end, so a query that contains commas
					// survives. For example, "a,b,123,39.9,116.4" gives the query "a,b".
					s = entry.substring(0, entry.lastIndexOf(',', entry.lastIndexOf(',', entry.lastIndexOf(',') - 1) - 1));
					// Starts from page 1 so the fillDate callback clears the old results instead
					// of appending to them.
					defaultPage = 1;
					fillDate(s, 1);
					lv_history_container.setVisibility(View.GONE);
					lv_search_patient.setVisibility(View.VISIBLE);
					hideSoftinput(mClearEditText);
				}
			}
		});
	}

	private void hideSoftinput(View v) {
		
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(manager.isActive()){
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		}
	}

	/**
	 * Shows at most the 10 newest entries. The history panel replaces the results list whenever
	 * any entry exists.
	 */
	public void localHistory() {
		search.clear();
		List<String> readHistory = readHistory();
		if (readHistory.size() >= 10) {
			for (int i = 0; i < 10; i++) {
				String string = readHistory.get(i);
				search.add(string);
			}
		} else {
			for (int k = 0; k < readHistory.size(); k++) {
				String string = readHistory.get(k);
				search.add(string);
			}
		}
		adapter.notifyDataSetChanged();
		if (readHistory.size() == 0) {
			lv_history_container.setVisibility(View.GONE);
			lv_search_patient.setVisibility(View.VISIBLE);
		} else {
			lv_history_container.setVisibility(View.VISIBLE);
			lv_search_patient.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips an exact duplicate. Otherwise it writes to slot "point" and advances point modulo 16,
	 * so the 17th distinct entry overwrites the oldest one. For example, with point 15 the entry
	 * goes to path15 and point becomes 0.
	 */
	public void writeHistory(String path) {
		List<String> readHistory = readHistory();
		for (int i = 0; i < readHistory.size(); i++) {
			if (path.equals(readHistory.get(i))) {
				
				return;
			}
		}
		SharedPreferences SAVE = getSharedPreferences("search_history",
				Context.MODE_PRIVATE);
		int n = SAVE.getInt("point", 0);
		SharedPreferences.Editor editor = SAVE.edit();
		editor.putString("path" + n, path);
		editor.putInt("point", (n + 1) % 16);
		editor.commit();
	}

	/**
	 * Reads the 16-slot ring that writeHistory fills, walking backward from the slot before "point"
	 * and wrapping from 0 to 15, so newer entries come before older ones. With point 3 the slots
	 * are read as 2, 1, 0, 15, 14 and so on. Empty slots are skipped.
	 */
	public List<String> readHistory() {
		List<String> list = new ArrayList<String>();
		SharedPreferences SAVE = getSharedPreferences("search_history",
				Context.MODE_PRIVATE);
		int point = SAVE.getInt("point", 0);

		// Gives point minus one with wrap-around, so point 0 starts the walk at slot 15.
		int n = (point + 15) % 16;
		for (int i = 0; i < 16; i++) {
			String path = SAVE.getString("path" + n, null);
			if (path != null) {
				list.add(path);
			}
			if (n > 0) {
				n--;
			} else {
				// Decrementing from 0 gives -1, and (-1 + 16) % 16 turns that into 15.
				n--;
				n = (n + 16) % 16;
			}
		}
		return list;
	}

	// 按钮的点击事件
	void myClick() {
		linear_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.animationb, R.anim.animationa);
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The parameter s shadows the field, so the field is set explicitly here.
				ActivityHomeSearch.this.s = s;
				// Empty text only hides the results and sends no request.
				if (mClearEditText.getText().toString().equals("")) {
					lv_search_patient.setVisibility(View.INVISIBLE);
				} else {
					lv_search_patient.setVisibility(View.VISIBLE);
					defaultPage = 1;
					fillDate(s, 1);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The defaultPage parameter shadows the field. Inside the callbacks, a bare defaultPage is the
	 * page that was requested, and the field is reached through ActivityHomeSearch.this.
	 */
	protected void fillDate(CharSequence s, int defaultPage) {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", defaultPage);
			// Page size is fixed at 10 results.
			jsonObject.put("size", "10");
			jsonObject.put("jobname", s);
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
			jsonObject.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// DefineUtil.getUriParam turns the JSON built by Params.JobSearch into the request URL.
		String url = DefineUtil.getUriParam(DefineUtil.JOB_QUERY_V120, ActivityHomeSearch.this, params.JobSearch(jsonObject));
		 System.out.println(url);

		// xUtils may serve an identical GET URL from its cache for 10 seconds.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", responseInfo.result);
						String result = responseInfo.result;

						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status")
									.toString();
							String msg = jsonObject.getString("msg").toString();
							// Any status other than "0" shows the server's msg and steps a paged
							// request back, so the next pull asks for the same page again.
							if (!status.equals("0")) {
								Toast.makeText(ActivityHomeSearch.this, msg,
										Toast.LENGTH_LONG).show();
								if (ActivityHomeSearch.this.defaultPage > 1) {
									ActivityHomeSearch.this.defaultPage--;
								}
								lv_search_patient.onRefreshComplete();
							} else {
								result = jsonObject.getString("jobs");
								List<Job> fileterList2 = JsonUtils.parseList(
										result, Job.class);
								// This compares the requested page. A page-1 response replaces the
								// list, and later pages append to it.
								if (defaultPage == 1) {
									fileterList.clear();
								}
								fileterList.addAll(fileterList2);
								if (fileterList.size() == 0) {
									Message message = mHandler.obtainMessage();
									message.what = 1;
									message.sendToTarget();
								}
								allJobAdapter.notifyDataSetChanged();
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								lv_search_patient.onRefreshComplete();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both a success and a JSON parse error, so the empty view
						// appears whenever the list has no rows.
						lv_search_patient.setEmptyView(emptyView);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", msg);
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						// The page is rolled back as for an error status, but the toast shows a
						// fixed network message instead of the server's text.
						if (ActivityHomeSearch.this.defaultPage > 1) {
							ActivityHomeSearch.this.defaultPage--;
						}
						lv_search_patient.onRefreshComplete();
						Toast.makeText(ActivityHomeSearch.this, "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		 super.onResume();
	}
}
