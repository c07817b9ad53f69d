/*
 * Lists the comments for one corporation in pages of five, with pull-down refresh and pull-up
 * load-more. The corporation's id arrives as the corpId intent extra. loadData sends corpid, page
 * and size as URL-encoded JSON in a GET request. Its callback either appends the parsed comments
 * to list and notifies the adapter, or rolls pageNo back and shows the server's msg. The progress
 * dialog shown in onCreate is cancelled on every callback path.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.BusinessJobEvaluateAdapter;
import com.dalvilor.tanlu.bean.BusinessJobCommentModel;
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

public class BusinessEvaluateListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView evaluateList;
	private String corpId;
	private BusinessJobEvaluateAdapter adapter;
	private List<BusinessJobCommentModel> list = new ArrayList<BusinessJobCommentModel>();
	private CustomProgress progress;
	private int pageNo = 1;
	private int pageSize = 5;
	private HttpUtils httpUtils = new HttpUtils();
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_evaluate_list_activity);
		setTitleBar("职位评价");
		// Null if the caller left out the extra. It is sent as corpid in every request.
		corpId = getIntent().getStringExtra("corpId");
		initView();
		if (isNet()) {
			progress = CustomProgress.show(this, "正在加载...", false);
			loadData();
		}

	}

	public void loadData() {
		String url = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("corpid", corpId);
			jsonObject.put("page", pageNo);
			jsonObject.put("size", pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// The JSON body is URL-encoded and attached to the COMMENT_QUERYBYCORP request by
			// DefineUtil.getUriParam.
			url = DefineUtil.getUriParam(DefineUtil.COMMENT_QUERYBYCORP, this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed load-more is rolled back so the next pull-up retries the same page. For
				// example, a failed page 3 sets pageNo back to 2.
				if (pageNo > 1) {
					pageNo--;
				}
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				evaluateList.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
                try {
                	JSONObject json = new JSONObject(result);
                	String status = json.getString("status").toString();
                	String msg = json.getString("msg").toString();
                	// A nonzero status rolls the page back and shows msg, leaving the list as it
                	// was.
                	if (!status.equals("0")) {
						if (pageNo > 1) {
							pageNo--;
						}
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}else{
						String resultList = json.get("comments").toString();
						List<BusinessJobCommentModel> listEvaluate = JsonUtils.parseList(resultList, BusinessJobCommentModel.class);
						if(listEvaluate.size() >= 0){
							
						}
						// Page one replaces the list and later pages append. For example, page 2
						// with 5 comments grows a 5-entry list to 10.
						if(pageNo == 1){
							list.clear();
						}
						list.addAll(listEvaluate);
						setViewData();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
                	// Ends the pull animation for both status branches. The catch below does the
                	// same for malformed JSON.
                	evaluateList.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					evaluateList.onRefreshComplete();
				}
                // The empty layout is attached only after a reply, whatever its status.
                evaluateList.setEmptyView(emptyView);
			}
		});
	}

	public void initView() {
		evaluateList = (PullToRefreshListView) findViewById(R.id.lv_business_evaluate_list);
		evaluateList.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新方式既可下拉刷新也可上拉刷新
		evaluateList.setOnRefreshListener(this);
		// The adapter is given the list that loadData fills, and setViewData notifies it after
		// each change.
		adapter = new BusinessJobEvaluateAdapter(getApplicationContext(), list);
		evaluateList.setAdapter(adapter);
		/*
		 * listview同无数据时显示的
		 */
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
	}

	public void setViewData() {
		adapter.notifyDataSetChanged();
	}

	// 刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page one so the next successful reply clears the list first.
		pageNo = 1;
		loadData();
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page before the request. A failure or a nonzero status steps it back.
		pageNo++;
		loadData();
	}
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is handled by the default code first. Then any progress dialog still showing is
		// cancelled.
		boolean handled = super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK && progress!=null && progress.isShowing()){
			progress.cancel();
		}
		return handled;
		
	}
}
