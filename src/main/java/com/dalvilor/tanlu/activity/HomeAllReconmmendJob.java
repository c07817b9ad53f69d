/*
 * Shows a paged, pull-to-refresh list of jobs for the current city, filtered by district, job type
 * and settlement method. Three header tabs each open a single-level dropdown, and each dropdown
 * reloads its options from the server every time it opens. Choosing an option stores its id in a
 * filter field, clears the list, resets defaultPage to 1 and reloads. loadTuiJianData is the one
 * path that fills jobList. Pull-down reloads page 1, pull-up asks for the next page, and a failed
 * page request moves defaultPage back one step.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.CityDistrictsAdapter;
import com.dalvilor.tanlu.adapter.HomeListviewAdapter;
import com.dalvilor.tanlu.adapter.NearbyCommonAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CityDistricts;
import com.dalvilor.tanlu.bean.JobType;
import com.dalvilor.tanlu.bean.JsMethord;
import com.dalvilor.tanlu.bean.RecommendJobs;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAllReconmmendJob extends BaseActivity{
	
	/**
	 * Inflated in onCreate, but attached to the list only after the first job response, so no
	 * empty hint shows during the initial load.
	 */
	private View emptyView;
	/**
	 * Backs the list adapter and is changed in place, so every mutation must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	private List<RecommendJobs.Job> jobList = new ArrayList<RecommendJobs.Job>();
	private HomeListviewAdapter adapter;
	//顶部导航
	private TextView tv_job;
	private TextView tv_sort;
	private TextView tv_distance;
	
	//下拉列表
	private SingleLevelPopupWindow allJobPop,allSortPop,distancePop;
	
	/**
	 * Highlighted and default arrow icons; their bounds are set once in onCreate because
	 * setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	private Drawable nav_xiala,nav_xiala_default;
	
	//下拉框适配器
 	private CityDistrictsAdapter districtsAdapter;
 	private NearbyCommonAdapter allJobAdapter,sortAdapter;
	private List<CityDistricts> districts = new ArrayList<CityDistricts>();
	/**
	 * One listener is shared by all three popups, so dismissing any of them resets all three tabs.
	 */
	private MyPopupDismissLsn dismissLsn;
	
	private List<JobType> list_allJob = new ArrayList<JobType>();
	private List<JsMethord> list_jieSuan = new ArrayList<JsMethord>();
	
	private CustomProgress progress;
	/**
	 * The filter ids stay null until an option is picked; org.json drops a key whose value is
	 * null, so an unset filter is left out of the request.
	 */
	private String cityid,jobtypeid,settletypeid,districtid,jobID,jobname;
	private PullToRefreshListView nearby_pullListview;
	/**
	 * Current page. loadTuiJianData sends this field rather than its page argument, so callers set
	 * it before calling.
	 */
	private int defaultPage = 1;
	private TanluCApplication application;
	/**
	 * The three "all" entries are put at index 0 of their dropdown lists on every reload; picking
	 * one sends the id set below as the filter.
	 */
	private CityDistricts allDistricts = new CityDistricts();
	private JobType allJobType = new JobType();
	private JsMethord allJsMethord = new JsMethord();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_alljob);
		setTitleBar("全部兼职");
		allDistricts.setDistrictid("");
		allDistricts.setDistrictname("全部地区");
		allJobType.setValue("");
		allJobType.setOrder("");
		allJobType.setName("全部职位");
		allJsMethord.setValue("");
		allJsMethord.setName("不限");
		application = TanluCApplication.getApplication();
		
		// Without a city, cityid stays null and the district and job requests carry no cityid key.
		if(application.getCity()!=null){
			cityid = application.getCity().getCityid()+"";
		}
		
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		tv_job = (TextView)findViewById(R.id.tv_job);
		tv_sort = (TextView)findViewById(R.id.tv_sort);
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		nearby_pullListview = (PullToRefreshListView)findViewById(R.id.nearby_listview);
		
		nav_xiala = getResources().getDrawable(R.drawable.nearby_tv_alljob2);
		nav_xiala.setBounds(0, 0, nav_xiala.getMinimumWidth(), nav_xiala.getMinimumHeight());
		
		nav_xiala_default = getResources().getDrawable(R.drawable.nearby_tv_alljob);
		nav_xiala_default.setBounds(0, 0, nav_xiala_default.getMinimumWidth(), nav_xiala_default.getMinimumHeight());
		
		allJobPop = new SingleLevelPopupWindow(this);
		allSortPop = new SingleLevelPopupWindow(this);
		distancePop = new SingleLevelPopupWindow(this);
		
		dismissLsn = new MyPopupDismissLsn();
		
		allJobPop.setOnDismissListener(dismissLsn);
		allSortPop.setOnDismissListener(dismissLsn);
		distancePop.setOnDismissListener(dismissLsn);
		
		nearby_pullListview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new HomeListviewAdapter(this, jobList);
		nearby_pullListview.setAdapter(adapter);
		
		//绑定适配器
		districtsAdapter = new CityDistrictsAdapter(this, districts);
		allJobPop.setContentAdapter(districtsAdapter);
		
		allJobAdapter = new NearbyCommonAdapter(this, list_allJob);
		allSortPop.setContentAdapter(allJobAdapter);
		
		sortAdapter = new NearbyCommonAdapter(this, list_jieSuan);
		distancePop.setContentAdapter(sortAdapter);
		
		//默认加载兼职列表
		loadTuiJianData(1,15+"",cityid,jobtypeid,settletypeid,districtid);
		
		nearby_pullListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(!ClickHelperUtils.isFastClick()){
					// List row positions run one past jobList indices, so row 1 maps to
					// jobList.get(0).
					jobID = jobList.get(arg2-1).getId();
					startActivity(new Intent(HomeAllReconmmendJob.this,JobDetailActivity2.class).putExtra("jobId", jobID));
				}
			}
		});
		
		nearby_pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the page before loading, so a successful response replaces the list
				// instead of appending to it.
				defaultPage = 1;
				loadTuiJianData(1,15+"",cityid,jobtypeid,settletypeid,districtid);
				// loadTuiJianData has just opened a progress dialog; it is closed at once because
				// the pull header already shows progress.
				if(progress!=null && progress.isShowing()){
					progress.cancel();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves forward one page before the request, e.g. from 1 to 2. If the request
				// fails, loadTuiJianData moves it back to 1, so the next pull-up asks for page 2
				// again.
				defaultPage++;
				loadTuiJianData(defaultPage,15+"",cityid,jobtypeid,settletypeid,districtid);
				if(progress!=null && progress.isShowing()){
					progress.cancel();
				}
			}
		});
		
		onClick();
	}
	
	private void onClick(){
		allJobPop.list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Marks the chosen row before the list is rebuilt. Position 0 is the "all
				// districts" entry.
				districtsAdapter.setSelectedPosition(arg2);
				
				allJobPop.dismiss();
				tv_job.setText(districts.get(arg2).getDistrictname());
				
				districtid = districts.get(arg2).getDistrictid();
				
				// Clears the list at once so stale jobs from the old filter are not shown while
				// the new page 1 loads.
				jobList.clear();
				adapter.notifyDataSetChanged();
				defaultPage =1;
				loadTuiJianData(1, 15+"", cityid, jobtypeid, settletypeid, districtid);
			}
		});
		
		allSortPop.list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				allJobAdapter.setSelectedPosition(arg2);
				
				allSortPop.dismiss();
				tv_sort.setText(list_allJob.get(arg2).getName());
				
				jobtypeid = list_allJob.get(arg2).getValue();
				jobname = list_allJob.get(arg2).getName();
				
				jobList.clear();
				defaultPage =1;
				
				adapter.notifyDataSetChanged();
				// The first row is the "all job types" entry, so jobname is blanked for it. The
				// request is the same in both branches.
				if(arg2==0){
					jobname = "";
					loadTuiJianData(1, 15+"", cityid, jobtypeid, settletypeid, districtid);
				}else{
					loadTuiJianData(1, 15+"", cityid, jobtypeid, settletypeid, districtid);
				}				
			}
		});
		
		distancePop.list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				sortAdapter.setSelectedPosition(arg2);
				
				distancePop.dismiss();
				tv_distance.setText(list_jieSuan.get(arg2).getName());
				
				settletypeid = list_jieSuan.get(arg2).getValue();
				
				jobList.clear();
				adapter.notifyDataSetChanged();
				defaultPage =1;
				loadTuiJianData(1, 15+"", cityid, jobtypeid, settletypeid, districtid);
			}
		});
		
		tv_job.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first fires the shared dismiss listener, which resets all tabs;
				// switchStatus then highlights only this one. The district list loads
				// asynchronously and updates the open popup when it arrives.
				if(allJobPop.isShowing()){
					allJobPop.dismiss();
				}
				loadAllDistricts();
				switchStatus(tv_job, 1);
				allJobPop.showAsDropDown(v);
			}
		});
		
		tv_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(allSortPop.isShowing()){
					allSortPop.dismiss();
				}
				loadJobTypeData();
				switchStatus(tv_sort, 1);
				allSortPop.showAsDropDown(v);
			}
		});
		
		tv_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(distancePop.isShowing()){
					distancePop.dismiss();
				}
				loadJsData();
				switchStatus(tv_distance, 1);
				distancePop.showAsDropDown(v);
			}
		});
	}
	
	/**
	 * type 1 shows the highlighted arrow and green text, type 0 restores the grey default, and any
	 * other value leaves the tab unchanged.
	 */
	private void switchStatus(TextView tv,int type){
		switch (type) {
		case 1://选中状态
			tv.setCompoundDrawables(null, null, nav_xiala, null);
			tv.setTextColor(Color.parseColor("#17AF69"));
			break;
		case 0://未选中的状态
			tv.setCompoundDrawables(null, null, nav_xiala_default, null);
			tv.setTextColor(Color.parseColor("#666666"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载所有区县
	 */
	private void loadAllDistricts(){
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityid", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.DICT_DISTRICTS,this,params.DictDistricts(jsonObject));
		// Identical GET URLs may be answered from the xUtils cache for up to 10000 ms, so
		// reopening a dropdown quickly reuses the earlier response.
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;	
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if(status.equals("0")){
						String jobType = jsonObject.get("districts").toString();
						List<CityDistricts> districts2 = JsonUtils.parseList(jobType, CityDistricts.class);
						if(districts!=null){
							districts.clear();
						}
						// The sentinel is re-added after clearing so that index 0 is always "all"
						// and the server's districts start at index 1, which is what the click
						// handler assumes.
						districts.add(allDistricts);
						districts.addAll(districts2);
						districtsAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(HomeAllReconmmendJob.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes a progress dialog that a concurrent job load may have left open; the
				// other two dictionary loads only log on failure.
				if(progress!=null && progress.isShowing()){
					progress.cancel();
				}
				Toast.makeText(HomeAllReconmmendJob.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 加载所有职位
	 */
	private void loadJobTypeData() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			// loadJsData calls the same endpoint; only the entryid differs between the two lists.
			jsonObject.put("entryid", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url=DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY, this, params.DictDictentry(jsonObject));
		
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;	
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if(status.equals("0")){
						String jobType = jsonObject.get("list").toString();
						List<JobType> list_allJob2 = JsonUtils.parseList(jobType, JobType.class);
						if(list_allJob!=null){
							list_allJob.clear();
						}
						list_allJob.add(allJobType);
						list_allJob.addAll(list_allJob2);
						allJobAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(HomeAllReconmmendJob.this, msg, Toast.LENGTH_LONG).show();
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
	 * 结算方式数据加载
	 */
	public void loadJsData() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("entryid", 9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url=DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY, this, params.DictDictentry(jsonObject));

		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if(status.equals("0")){
						String jsMethord = jsonObject.get("list").toString();
						List<JsMethord> list_jieSuan2 = JsonUtils.parseList(jsMethord, JsMethord.class);
						if(list_jieSuan!=null){
							list_jieSuan.clear();
						}
						list_jieSuan.add(allJsMethord);
						list_jieSuan.addAll(list_jieSuan2);
						sortAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(HomeAllReconmmendJob.this, msg, Toast.LENGTH_LONG).show();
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
	 * Requests one page of jobs with the current filters. The page parameter and the size string
	 * are not read: the page comes from defaultPage and the size is fixed at 15. A success on page
	 * 1 replaces jobList, while later pages are appended.
	 */
	public void loadTuiJianData(int page,String size,String cityid, String jobtypeid, String settletypeid,String districtid) { 
        HttpUtils http = new HttpUtils();  
        Params params = new Params();  
        JSONObject jsonObject = new JSONObject(); 
        // A new dialog is shown on every call and the field keeps only the newest, so the
        // callbacks below can cancel only that one.
        progress = CustomProgress.show(this, "正在努力加载...", false);
        try {
	        jsonObject.put("page", defaultPage);		
			jsonObject.put("size", 15);
			jsonObject.put("cityid", cityid);
			jsonObject.put("jobtypeid", jobtypeid);			
			jsonObject.put("settlecircleid", settletypeid);			
			jsonObject.put("districtid", districtid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String url = DefineUtil.getUriParam(DefineUtil.JOB_QUERY,this,params.JobQuery(jsonObject));
        http.configCurrentHttpCacheExpiry(10000);
        
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() { 

            @Override  
            public void onSuccess(ResponseInfo<String> responseInfo) {  
                String result = responseInfo.result;
                
                try {
                	JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status").toString();
                    String msg = jsonObject.getString("msg").toString();
                    if(status.equals("0")){
                    	String jsMethord = jsonObject.get("jobs").toString();
                        List<RecommendJobs.Job> jobList2 = JsonUtils.parseList(jsMethord, RecommendJobs.Job.class);                                          
                        // On page 1 the old rows are cleared here as well, because a pull-down
                        // refresh does not clear them before the request.
                        if(defaultPage == 1){
                        	jobList.clear();
                        }
                        jobList.addAll(jobList2);
                        adapter.notifyDataSetChanged();
                        nearby_pullListview.onRefreshComplete();
                        if(progress!=null && progress.isShowing()){
           				 progress.cancel();
           			 	}
                    }else{
                    	// Undoes the pull-up increment so the failed page is requested again; page
                    	// 1 is never decremented, so defaultPage stays at 1 or more.
                    	if(defaultPage > 1){
                    		defaultPage--;
                    	}
                    	nearby_pullListview.onRefreshComplete();
                    	if(progress!=null && progress.isShowing()){
                    		progress.cancel();
                    	}
                    	Toast.makeText(HomeAllReconmmendJob.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
					e.printStackTrace();
					// A malformed response only ends the refresh state and keeps the current page
					// number, so the next pull-up skips to the following page.
					nearby_pullListview.onRefreshComplete();
					if(progress!=null && progress.isShowing()){
						progress.cancel();
					}
				}
                // Attached after any parsed or unparsed response, so an empty result from then on
                // shows the empty layout instead of a blank list.
                nearby_pullListview.setEmptyView(emptyView);
            } 
   
            @Override 
            public void onFailure(HttpException error, String msg) {
            	nearby_pullListview.onRefreshComplete();
            	// Same rollback as for an error status: a failed pull-up from page 3 back to 2
            	// lets the next pull-up retry page 3.
            	if(defaultPage > 1){
            		defaultPage--;
            	}
       		 	if(progress!=null && progress.isShowing()){
      			 progress.cancel();
      		}
       		 nearby_pullListview.onRefreshComplete();
       		Toast.makeText(HomeAllReconmmendJob.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

	/**
	 * 筛选框隐藏监听器
	 */
	class MyPopupDismissLsn implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			switchStatus(tv_job, 0);
			switchStatus(tv_sort, 0);
			switchStatus(tv_distance, 0);
		}
		
	}
	
}
