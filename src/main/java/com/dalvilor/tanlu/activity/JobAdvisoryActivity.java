/*
 * Shows the advisory entries fetched for one job in a pull-to-refresh list, five per page. The job
 * id and name come from the starting intent. getData sends the id with the current page and size,
 * and its handler replaces the list for page 1 or appends to it. Pulling down resets page to 1,
 * pulling up advances it, and a failed request rolls an advanced page back. The bottom link opens
 * OpinionActivity for the same job and sets a flag that makes each later resume reload the first
 * page.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.JobAdvisoryAdapter;
import com.dalvilor.tanlu.bean.MyAdvisory;
import com.dalvilor.tanlu.bean.MyAdvisoryCommunicationlist;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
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

public class JobAdvisoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
  private PullToRefreshListView lv_job_advisory;
  /**
   * Backing list shared with the adapter. It is changed in place, so the adapter sees each clear
   * and append once notifyDataSetChanged runs.
   */
  private List<MyAdvisoryCommunicationlist> mList=new ArrayList<MyAdvisoryCommunicationlist>();
  private  String jobid; 
  /**
   * page is 1-based; size fixes 5 entries per request.
   */
  private int page=1,size=5;
  private MyAdvisory advisory;
  private JobAdvisoryAdapter adapter;
  private CustomProgress progress;
  private  TextView tv_to_advisory;
  private String jobName;
  /**
   * Starts at 1 and becomes 2 once the user opens OpinionActivity. Nothing sets it back, so every
   * resume after that reloads page 1.
   */
  private int count=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_advisory);
		setTitleBar("职位咨询");
		jobid=getIntent().getStringExtra("jobid");
		jobName=getIntent().getStringExtra("jobName");
        lv_job_advisory=(PullToRefreshListView) findViewById(R.id.lv_job_advisory);
        tv_to_advisory=(TextView) findViewById(R.id.tv_to_advisory);
        // The progress dialog is shown only here, so pull refreshes run without it; the first
        // response of either kind cancels it.
        progress=CustomProgress.show(this, "正在加载...", true);
        adapter=new JobAdvisoryAdapter(mList, JobAdvisoryActivity.this);
        lv_job_advisory.setAdapter(adapter);
        getData();
        lv_job_advisory.setMode(PullToRefreshBase.Mode.BOTH);
        lv_job_advisory.setOnRefreshListener(this);
        tv_to_advisory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both extras pass this job's name and id on to OpinionActivity.
				startActivity(new Intent(JobAdvisoryActivity.this, OpinionActivity.class).putExtra("jobName", jobName).putExtra("jobid", jobid)); 
				count=2;
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The reload starts again from page 1, which replaces the list.
		if (count==2) {
			 page=1;
			 getData();
		}		
	}


	/**
	 * 获取数据
	 */
public void	getData(){
	Params params=new Params();
	JSONObject jsonObject=new JSONObject();
	try {
		jsonObject.put("jobid", jobid);
		jsonObject.put("page", page);
		jsonObject.put("size", size);
		jsonObject.put("date", new Date());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	HttpUtils httpUtils=new HttpUtils();
	// Params.jsonEncode turns the payload into the parameter for the JOB_ADVISORY address.
	String url=DefineUtil.getUriParam(DefineUtil.JOB_ADVISORY, this,params.jsonEncode(jsonObject) );
	httpUtils.configCurrentHttpCacheExpiry(10000);
	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
			// Only a page above 1 is rolled back, so after a failed pull-up the next pull-up asks
			// for the same page again.
			if (page > 1) {
				page--;
			}
			lv_job_advisory.onRefreshComplete();
			Toast.makeText(JobAdvisoryActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
			// The whole response is mapped onto MyAdvisory, which carries status, msg and the
			// communication list.
			advisory=JsonUtils.parse(arg0.result, MyAdvisory.class);
            // A response without a communication list keeps the current items and only ends the
            // refresh animation; page keeps its value.
            if (advisory.getCommunicationlist()==null) {
            	adapter.notifyDataSetChanged();
    			lv_job_advisory.onRefreshComplete();
			}else {
				if (advisory.getStatus().equals("0")) {
					// Page 1 replaces the list. For example, a pull-down after three loaded pages
					// drops all fifteen entries before adding up to five new ones.
					if (page==1) {
	    				mList.clear();
	    			}
	    			mList.addAll(advisory.getCommunicationlist());
	    			adapter.notifyDataSetChanged();
				}else {
					// A status other than "0" shows the server's msg and keeps the current items.
					Toast.makeText(JobAdvisoryActivity.this, advisory.getMsg(), Toast.LENGTH_SHORT).show();
				}
				lv_job_advisory.onRefreshComplete();
		}  

	}
	});	}


@Override
public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Resetting to page 1 makes the response clear and refill the list.
	page=1;
	getData();
}


@Override
public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// page advances before the request and goes back if the request fails.
	page++;
	getData();
}}
