/*
 * Shows the evaluations of one job in a pull-to-refresh list, ten per page. The job id and title
 * arrive in the intent. loadCommentList sends the id with the page number and size; its handler
 * replaces the list for page 1 or appends otherwise, then redraws through setViewData. Pull-down
 * resets to page 1, pull-up advances, and failed or rejected loads step an advanced page back. The
 * empty view is attached only after a response arrives, so the list shows no empty hint before
 * that.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.JobEvaluateListAdapter;
import com.dalvilor.tanlu.bean.CommentModel;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobEvaluateListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private PullToRefreshListView lvJobEvaluateList;
	private CustomProgress progress;
	/**
	 * One HttpUtils instance serves every page request.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	//职位评价列表
	private JobEvaluateListAdapter adapter;
	private List<CommentModel> evaluateList = new ArrayList<CommentModel>();
	//页码、每页条数
	private int pageNo = 1, pageSize = 10;
	//职位id、职位标题
	private String jobId, jobTitle;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
		Intent intent = getIntent();
		// The extras are read before initView because the adapter is constructed with jobTitle.
		jobId = intent.getStringExtra("jobId");
		jobTitle = intent.getStringExtra("jobTitle");
		setTitleBar("职位评价");
		initView();
		//有网时加载
		if (isNet()) {
			// Without a network nothing is requested, and since only the response handler attaches
			// the empty view, the list stays blank.
			loadCommentList();
		} 
	}
	public void initView() {
		lvJobEvaluateList = (PullToRefreshListView) findViewById(R.id.lv_job_evaluate_list);
		lvJobEvaluateList.setMode(PullToRefreshBase.Mode.BOTH);
		lvJobEvaluateList.setOnRefreshListener(this);
		// The adapter reads evaluateList in place, so setViewData only needs to notify it after
		// the list changes.
		adapter = new JobEvaluateListAdapter(getApplicationContext(), evaluateList, jobTitle);
		lvJobEvaluateList.setAdapter(adapter);
		//没有数据时展示的空视图
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
	}
	
	/**
	 * 
	 * Description 设置数据
	 */
	public void setViewData() {
		// Only notifies the adapter; callers must already have changed evaluateList.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * http请求职位评论列表
	 */
	private void loadCommentList() {
		String url = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// Payload keys are jobid, page and size. The JSON text is URL-encoded as UTF-8 before
			// DefineUtil builds the COMMENT_QUERYBYJOB address.
			jsonObject.put("jobid", jobId);
			jsonObject.put("page", pageNo);
			jsonObject.put("size", pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.COMMENT_QUERYBYJOB,
					JobEvaluateListActivity.this,
					URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Every request, pull refreshes included, shows a new progress dialog and replaces the
		// field's previous reference.
		progress = CustomProgress.show(this, "正在加载数据...", false);

		httpUtils.configCurrentHttpCacheExpiry(10000);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// Only an advanced page is rolled back. A failed page 3 leaves pageNo at 2, so the
				// next pull-up retries page 3.
				if (pageNo > 1) {
					pageNo--;
				}
				lvJobEvaluateList.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "加载失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					// Any status other than "0" counts as rejected. The page is rolled back as on
					// a network failure, and the server msg is shown for the long duration.
					if (!status.equals("0")) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						if (pageNo > 1) {
							pageNo--;
						}
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					} else {
						// The comments value is turned back into JSON text so that
						// JsonUtils.parseList can map it to CommentModel items.
						String comments = jsonObject.get("comments").toString();
						List<CommentModel> evaluateNewList = JsonUtils
								.parseList(comments, CommentModel.class);
						// Page 1 replaces the list and later pages append; with full pages, page 2
						// adds entries 11 to 20 after the first ten.
						if (pageNo == 1) {
							evaluateList.clear();
						}
						evaluateList.addAll(evaluateNewList);
						setViewData();
						//数据加载完成
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
					lvJobEvaluateList.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					//数据加载完成
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					lvJobEvaluateList.onRefreshComplete();
				}
				// Runs after every response that reaches onSuccess, rejected or malformed ones
				// included. The failure handler never attaches it.
				lvJobEvaluateList.setEmptyView(emptyView);
			}
		});
	}

	
	/**
	 * 返回按键作用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super handles the key first, then any open progress dialog is dismissed. The result of
		// super is returned.
		boolean handled = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
		}
		return handled;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the response replace the list.
		pageNo = 1;
		loadCommentList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo advances before the request and is restored if loading fails.
		pageNo++;
		loadCommentList();
	}
}
