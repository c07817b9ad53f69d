/*
 * Shows a paged list of business job entries from the server, with pull-down to reload page one
 * and pull-up to append the next page. onCreate builds the list; if the network check passes, it
 * shows a progress dialog and calls loadData. Every load goes through one callback, which parses
 * the jobs into listJob and notifies the adapter. pageNo is shared state: the refresh handlers set
 * it before loading, and the failure paths roll it back. A status of 501 opens LoginActivity once,
 * and onActivityResult reloads page one after a successful login.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.BusinessJobAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.BusinessJobModel;
import com.dalvilor.tanlu.util.ClickHelperUtils;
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

public class BusinessActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private HttpUtils httpUtils;
	private BusinessJobAdapter adapter;
	private PullToRefreshListView lvJob;
	private List<BusinessJobModel> listJob;
	private TanluCApplication tanluApplication;
	private CustomProgress progress;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences shared;
	/**
	 * Page to request next. It starts at mDefaultPage and the pull handlers move it.
	 */
	private int pageNo = 1;
	private int pageSize = 5;
	private int mDefaultPage = 1;
	private View emptyView;
	/**
	 * True until the first 501 reply opens the login screen. A later 501 clears the stored user
	 * and closes the activity instead.
	 */
	private boolean isLogin; 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		tanluApplication=(TanluCApplication) getApplication();
		 shared=getSharedPreferences("tanlu", MODE_PRIVATE);
		 mEditor=shared.edit();
		 isLogin=true;
		httpUtils = new HttpUtils();
		listJob = new ArrayList<BusinessJobModel>();
		setTitleBar("商家动态");
		initView();
		if(isNet()){
			progress = CustomProgress.show(this, "正在加载数据...", false);
			loadData();
			
		}
	}
	
	public void initView() {
		lvJob = (PullToRefreshListView) findViewById(R.id.lv_job);
		lvJob.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新方式既可下拉刷新也可上拉刷新
		lvJob.setOnRefreshListener(this);
		adapter = new BusinessJobAdapter(getApplicationContext(), listJob,this);
		lvJob.setAdapter(adapter);
		lvJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				// isFastClick keeps repeated taps from opening the detail screen more than once.
				if (!ClickHelperUtils.isFastClick()) {
				Intent intent = new Intent(BusinessActivity.this.getApplication(), BusinessInfoActivity.class);
				// Subtracts one from position, so list position 1 maps to listJob's first entry.
				String corpId = listJob.get(position - 1).getCorpid();
				intent.putExtra("corpId", corpId);
				startActivity(intent);
				}
			}
		});
		//listview 无数据时显示的
		 emptyView=LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		
	}
	

	public void setViewData() {
		adapter.notifyDataSetChanged();
	}
	/*
	 * 网络访问
	 */
	public void loadData() {
		String url = "";
		JSONObject jsonObject=new JSONObject();
		try {
			// Page and size go into a JSON object. It is URL-encoded and passed to
			// DefineUtil.getUriParam to build the GET URL.
			jsonObject.put("page",pageNo);
			jsonObject.put("size",pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
            url = DefineUtil.getUriParam(DefineUtil.JOB_MYATTENTION, this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            Log.e("tagURL", " " + url);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,  
			    new RequestCallBack<String>() {  
			        @Override  
			        public void onFailure(HttpException arg0, String arg1) { 
			        	if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
			            // Undoes the pull-up increment so the next pull-up asks for the same page
			            // again. For example, if page 3 fails, pageNo goes back to 2. Page 1 is
			            // never decremented.
			            if(pageNo>mDefaultPage){
			            	pageNo--;
			            }
			            Toast.makeText(getApplicationContext(), "加载失败！",Toast.LENGTH_SHORT).show();
			            lvJob.onRefreshComplete();
			            
			        }  
			    	
			        @Override  
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			            String result=responseInfo.result;
			            try {
							JSONObject jsonObject=new JSONObject(result);
							String status=jsonObject.getString("status").toString();
							
							String msg=jsonObject.getString("msg").toString();
							// Any status other than "0" is an error reply. Its msg is shown, and
							// the list keeps its current entries.
							if(!status.equals("0")){
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								if(pageNo>mDefaultPage){
									pageNo--;
								}
								lvJob.onRefreshComplete();
								Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
								if(status.equals("501")){
									if(isLogin){
										isLogin=false;
										Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
										startActivityForResult(intent, 2);
									}else{
										// Second 501 reply: clears the user on the application and
										// the saved username in the tanlu preferences, then closes
										// the screen.
										tanluApplication.setUser(null);
										mEditor.putString("username", null);
										mEditor.commit();
										
										finish();
									}
								}
							}else{
								String jobs=jsonObject.get("jobs").toString();
								List<BusinessJobModel> listJs=JsonUtils.parseList(jobs, BusinessJobModel.class);
								// Page one replaces the list and later pages append. For example,
								// page 2 with 5 jobs grows a 5-entry list to 10.
								if(pageNo==1){
									listJob.clear();
								}
								listJob.addAll(listJs);
								lvJob.onRefreshComplete();
								setViewData();
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (progress != null && progress.isShowing()) {
								progress.cancel();
							}
							lvJob.onRefreshComplete();
						}
			            // Runs after every reply, whether it succeeded or failed.
			            lvJob.setEmptyView(emptyView);
			        }  
			    }); 
		
			
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the login started on a 501 reply. A successful result reloads from
		// page one.
		if(requestCode==2 && resultCode==RESULT_OK){
			if(isNet()){
				pageNo=1;
				loadData();
				
			}
		}else{
			// Any other result, including a cancelled login, shows a toast asking the user to log
			// in.
			Toast.makeText(this, "您没有登录！请登录！",Toast.LENGTH_LONG).show();
		}
	}
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The default key handling runs first. Then, on Back, a progress dialog that is still
		// showing is cancelled.
		boolean handled=super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK && progress!=null && progress.isShowing()){
			progress.cancel();
		}
		return handled;
		
	}
	/*
	 * 下拉刷新数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page one so the success handler clears the list before adding results.
		pageNo=mDefaultPage;
		loadData();
		
	}

	/*
	 * 上拉加载数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page before loading. onFailure and a nonzero status step it back.
		pageNo++;
		loadData();
	}
}
