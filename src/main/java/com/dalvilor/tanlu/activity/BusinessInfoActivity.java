/*
 * Shows one business's profile and its paged job list, and lets a logged-in user follow or
 * unfollow that business. onCreate reads corpId from the launching Intent and builds the list
 * before attaching the profile header, because setHeaderView adds the header to the list created
 * in initView. loadData then fetches the profile, and only after it succeeds do setViewData and
 * loadJobListData run, so businessInfo is set before the job callback reads it. The fields pageNo,
 * isAttention and isLogin hold state shared by the request callbacks, pull gestures and the title
 * button. Scrolling through the header fades the title bar from transparent to opaque white.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.BusinessListviewAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.BusinessInfoModel;
import com.dalvilor.tanlu.bean.RecommendJobs;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.CustomProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类说明：商家信息主界面
 */
public class BusinessInfoActivity extends BaseActivity implements OnRefreshListener2<ListView>, OnScrollListener{
	private LinearLayout rl_container_bus_top;
	private PullToRefreshListView listView;
	private BusinessListviewAdapter adapter;
	private TextView tvBusinessName,tvBusinessScoreNumber,tvBusinessPeopleNumber,tvBusinessJobNumber;
	private RatingBar rbBusinessScore;
	private TextView tvBusinessEvaluate;
	private TextView tvBusinessIntroduce;
	private CircularImage ivBusinessIcon;
	private LinearLayout ll_list_top;
	private RelativeLayout ll_title;
	private RelativeLayout rl_appres;
	private View view_top_line;
	/**
	 * height is the scroll distance over which the title bar fades, set once the header is
	 * measured; y is the current upward offset of the top child.
	 */
	private int height,y;
	private LinearLayout linearLayout1;
	private LinearLayout ll_business_details;
	private RelativeLayout rlAttention,rlBusinessEvaluate;//关注
	private HttpUtils httpUtils = new HttpUtils();
	private String corpId;//商家Id
	private BusinessInfoModel businessInfo;
	/**
	 * Follow state as the server returns it: "1" means followed and "0" means not followed; any
	 * other value leaves the title button doing nothing.
	 */
	private String isAttention;
	private TextView right_text;
	/**
	 * 1-based page requested by loadJobListData; pull-up raises it first and failed requests roll
	 * it back, never below mDefaultPage.
	 */
	private int pageNo =1;
	private int pageSize = 10;
	private List<RecommendJobs.Job> listJob=new ArrayList<RecommendJobs.Job>();
	private CustomProgress progress;
	private int mDefaultPage = 1;
	private View footView;
	private TanluCApplication tanluApplication;
	private SharedPreferences.Editor  mEditor;
	/**
	 * Allows one re-login after a 501 response; a second 501 clears the stored user and closes the
	 * screen.
	 */
	private boolean isLogin=true;
	String url="";
	/**
	 * sp holds the stored location used by the job query; shared backs mEditor, which clears the
	 * stored username on a repeated 501.
	 */
	private SharedPreferences sp,shared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_info_activity);
		setTitleBar("商家信息");
		tanluApplication = (TanluCApplication)getApplication();
		sp = getApplication().getSharedPreferences("locationConfig", MODE_PRIVATE);
		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		// A null corpId is not checked here; it is put into every request as "corpid".
		corpId = getIntent().getStringExtra("corpId");	
		// Must run before setHeaderView, which adds its header to the list view created here.
		initView();
		setHeaderView();
		// Without a network connection nothing is requested and the header keeps its layout
		// defaults.
		if(isNet()){
			loadData();
			// The dialog is assigned after the request is sent; every callback checks it for null
			// before cancelling it.
			progress = CustomProgress.show(this, "正在加载职位列表！", false);
		}
	}
	
	/**
	 * 作用：设置头部布局
	 * 另：关于商户信息的其他操作
	 */
	public void setHeaderView()
	{
		//添加头部
		View headerView =LayoutInflater.from(getApplicationContext()).inflate(R.layout.business_info_list_top, null);
		
		tvBusinessName = (TextView)headerView.findViewById(R.id.tv_business_name);
		rbBusinessScore = (RatingBar)headerView.findViewById(R.id.rb_business_score);
		// The rating bar only displays the server's star level and cannot be changed by the user.
		rbBusinessScore.setEnabled(false);
		tvBusinessScoreNumber = (TextView)headerView.findViewById(R.id.tv_business_score_number);
		tvBusinessPeopleNumber = (TextView)headerView.findViewById(R.id.tv_business_people_number);
		tvBusinessJobNumber = (TextView)headerView.findViewById(R.id.tv_business_job_number);
		tvBusinessEvaluate = (TextView)headerView.findViewById(R.id.tv_business_evaluate);
		tvBusinessIntroduce = (TextView)headerView.findViewById(R.id.tv_business_introduce);
		ivBusinessIcon = (CircularImage)headerView.findViewById(R.id.iv_business_icon);
		rl_container_bus_top = (LinearLayout)headerView.findViewById(R.id.rl_container_bus_top);
		linearLayout1 = (LinearLayout)headerView.findViewById(R.id.linearLayout1);
		ll_list_top = (LinearLayout)headerView.findViewById(R.id.ll_list_top);
		ll_business_details = (LinearLayout)headerView.findViewById(R.id.ll_business_details);
		rl_appres = (RelativeLayout)headerView.findViewById(R.id.rl_appres);
		// Found in the activity layout, not in the header; it is the divider under the title bar
		// that the scroll code shows and hides.
		view_top_line = findViewById(R.id.view_top_line);//find title bar bottom divider
		rl_appres.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {					
			Intent intent = new Intent(getApplicationContext(), BusinessEvaluateListActivity.class);
				intent.putExtra("corpId", corpId);
				startActivity(intent);
			}
		});
		// This needs listView, so initView must already have run.
		listView.getRefreshableView().addHeaderView(headerView);
		
		// 还未被初始化（GetHeight与GetWidth为0）
		ViewTreeObserver vto = rl_container_bus_top.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes this run only once, on the first layout.
				// height becomes the header height minus 200, so a 600 px header fades over 400 px
				// of scrolling.
				rl_container_bus_top.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				
				//标题栏渐变的滑动距离
				height =rl_container_bus_top.getHeight()-200;
				rl_container_bus_top.getWidth();
				// The listener is registered again here, now that height holds the measured value.
				listView.setOnScrollListener(BusinessInfoActivity.this);
			}
		});
	}
	
	/**
	 * 作用： 初始化界面控件
	 * 
	 */
	public void initView() {
		footView = View.inflate(this, R.layout.empty_view_footview, null);
		listView = (PullToRefreshListView) findViewById(R.id.lv_business_new_job);
		// Only the pull-up gesture is enabled, and it drives paging through onPullUpToRefresh.
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(this);
		adapter = new BusinessListviewAdapter(getApplicationContext(), listJob);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Positions 0 and 1 are the pull-to-refresh frame and the business header, so job
				// rows start at position 2; position 2 opens listJob entry 0.
				if (ClickHelperUtils.isFastClick()||position<=1) {
					return;
				} else {
					//前两项为列表头部
					String JobId = listJob.get(position-2).getId();
					Intent intent = new Intent(getApplication(),JobDetailActivity2.class);
					intent.putExtra("jobId", JobId);
					startActivity(intent);
				}
			}
		});
		right_text = (TextView)findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without a network connection the tap is ignored.
				if(isNet())
				{
					TanluCApplication userContext = TanluCApplication.getApplication();
					// A user with no login goes to the login screen with request code 1, and the
					// follow state is left unchanged.
					if(userContext.getUser_2()==null){
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivityForResult(intent, 1);
						return;
					}
					// The state read in setViewData, and flipped by the follow and unfollow
					// callbacks, decides which request is sent.
					if("1".equals(isAttention)){
						cancelAttention();
					}else if("0".equals(isAttention)){
						confirmAttention();
					}
				}
			}
			
		});
		ll_title = (RelativeLayout) findViewById(R.id.ll_title);
	}
	
	/**
	 * 作用：填充控件
	 * 另：公司信息的设置
	 */
	@SuppressLint("ResourceAsColor")
	public void setViewData()
	{
		tvBusinessName.setText(businessInfo.getCorpname());
		tvBusinessScoreNumber.setText(businessInfo.getStarlevel());
		// The star level must be a numeric string; Float.parseFloat throws NumberFormatException
		// for anything else.
		rbBusinessScore.setRating(Float.parseFloat(businessInfo.getStarlevel()));
		tvBusinessPeopleNumber.setText(businessInfo.getEmploycount());
		tvBusinessJobNumber.setText(businessInfo.getJobcount());
		// Appending "" turns the comment count into a String, so setText shows the number instead
		// of looking it up as a resource id.
		String evaluate =businessInfo.getCommentcount()+"";
		tvBusinessEvaluate.setText(evaluate);
		// A null or empty description shows a placeholder text and hides the details block.
		if(!(businessInfo.getDescription() == null||"".equals(businessInfo.getDescription()))){
			tvBusinessIntroduce.setText(businessInfo.getDescription());
		}else{
			tvBusinessIntroduce.setText("暂无简介");
			ll_business_details.setVisibility(View.GONE);
		}
		// Sets the title button's label and color from the server value.
		isAttention = businessInfo.getIsattention();
		if(isAttention.equals("1")){
			right_text.setText("取消关注");
			right_text.setTextColor(Color.parseColor("#666666"));
		}else if(isAttention.equals("0")){
			right_text.setText("关注商家");
			right_text.setTextColor(Color.parseColor("#14ae67"));
		}
			
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.job_picture_moren));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.job_picture_moren));
		// The default image appears while the icon loads and again if loading fails.
		bitmapUtils.display(ivBusinessIcon, businessInfo.getImg()); 
		// The divider stays hidden until scrolling makes the title bar opaque.
		view_top_line.setVisibility(View.GONE);
	}
	
	/**
	 * 作用：更新数据
	 */
	private void updateListView() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 作用：点击关注
	 */
	public void confirmAttention() 
	{
		String url="";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("corpid",corpId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// If encoding fails, url stays empty and that empty string is still sent.
			url = DefineUtil.getUriParam(DefineUtil.MY_ADD_ATTENTION, this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sets the cache expiry for this request to 10,000 ms (10 seconds).
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg1);
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					// "0" means success; "501" starts the re-login handling and any other status
					// shows the server's message.
					if(!status.equals("0"))
					{
						if(status.equals("501"))
						{	//501:你的登录信息已过期，请重新登录
							// The first 501 opens the login screen with request code 2;
							// onActivityResult then reloads the job list. The follow request
							// itself is not sent again.
							if(isLogin){
								isLogin = false;
								Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
								startActivityForResult(intent, 2);
								return;
							}else{
								tanluApplication.setUser(null);
								mEditor.putString("username",null);
								mEditor.commit();
								finish();
							}
						}else{
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						}
					}else{
						// If a job detail screen is still open, it refreshes its data so it
						// matches the new follow state.
						if(JobDetailActivity2.instance !=null){
							JobDetailActivity2.instance.getDate();
						}
						Toast.makeText(getApplicationContext(), "已关注！", Toast.LENGTH_SHORT).show();
						// The local state changes only after the server reports success, so the
						// next tap sends the opposite request.
						isAttention = "1";
						right_text.setText("取消关注");
						right_text.setTextColor(Color.parseColor("#666666"));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 作用：取消关注
	 */
	public void cancelAttention() 
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("corpid",corpId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Unlike the other requests, this one stores its URL in the field url instead of a
			// local variable.
			url = DefineUtil.getUriParam(DefineUtil.MY_CANCLE_ATTENTION, this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg1);
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if(!status.equals("0"))
					{
						if(status.equals("501"))
						{
							if(isLogin){
								isLogin = false;
								Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
								startActivityForResult(intent, 2);
								return;
							}else{
								tanluApplication.setUser(null);
								mEditor.putString("username",null);
								mEditor.commit();
								finish();
							}
						}else{
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						}
					}else{
						if(JobDetailActivity2.instance !=null){
							JobDetailActivity2.instance.getDate();
						}
						Toast.makeText(getApplicationContext(), "已取消关注!", Toast.LENGTH_SHORT).show();
						// After an unfollow the button reads "关注", a shorter label than
						// setViewData uses for the same state.
						isAttention = "0";
						right_text.setText("关注");
						right_text.setTextColor(Color.parseColor("#14ae67"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 作用：加载更多请求
	 */
	public void loadJobListData() {
		String url="";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("corpid",corpId);
			// The page number is read when the request is built, so callers set pageNo before
			// calling.
			jsonObject.put("page",pageNo);
			jsonObject.put("size",pageSize);
			// If no location is stored, fixed fallback coordinates are sent instead.
			String latitude = sp.getString("latitude", "39.915156");
			String longitude = sp.getString("longitude", "116.405419");
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.JOB_QUERYBYCORP_V, this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0,String arg1) {
				// Undoes the pull-up increment; when page 3 fails, pageNo goes back to 2, and page
				// 1 is never lowered.
				if (pageNo > mDefaultPage) {
					pageNo--;
				}
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();
					}
				}
				listView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();
					}
				}
				String result = responseInfo.result;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (!status.equals("0")) {
						if (pageNo > mDefaultPage) {
							pageNo--;
						}
						if (progress != null) {
							if (progress.isShowing()) {
								progress.cancel();
							}
						}
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					} else {
						String jobs = jsonObject.get("jobs").toString();
						List<RecommendJobs.Job> list = JsonUtils.parseList(jobs,RecommendJobs.Job.class);
						// Page 1 replaces the list and later pages add to it, so a pull-up adds 10
						// more rows when the server returns a full page.
						if (pageNo == 1) {
							listJob.clear();
						}
						listJob.addAll(list);
						updateListView();
						//没有职位且没有简介时，隐藏列表头部并显示linearLayout1
						if(listJob.size()==0&&(businessInfo.getDescription()==null||"".equals(businessInfo.getDescription()))){
							// Reads businessInfo, which is set because this method first runs from
							// loadData's success path.
							ll_list_top.setVisibility(View.GONE);
							linearLayout1.setVisibility(View.VISIBLE);
						}
						if (progress != null) {
							if (progress.isShowing()) {
								progress.cancel();
							}
						}
					}
					// Ends the pull-to-refresh animation after both success and error statuses.
					// The JSON error path below also ends it.
					listView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					if (progress != null) {
						if (progress.isShowing()) {
							progress.cancel();
						}
					}
					listView.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * 作用：初始请求
	 * 公司信息、
	 */
	public void loadData() {
		String url="";
		JSONObject jsonObject = new JSONObject();
		Date date = new Date();
		try {
			jsonObject.put("corpid",corpId);
			// The current time in milliseconds is sent with the business id in the detail request.
			jsonObject.put("dateTime",date.getTime());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url = DefineUtil.getUriParam(DefineUtil.CORP_detail, this, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() 
		{
			@Override
			public void onFailure(HttpException arg0,String arg1) 
			{
				if (progress != null) 
				{
					if (progress.isShowing()) 
					{
						progress.cancel();
					}
				}
				Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				if (progress != null) 
				{
					if (progress.isShowing()) 
					{
						progress.cancel();
					}
				}
				String result = responseInfo.result;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					if (!status.equals("0")) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					} else {
						String corp = jsonObject.getString("corp");
						// The business model must exist before the job request, since the job
						// callback reads its description.
						businessInfo = JsonUtils.parse(corp.toString(),BusinessInfoModel.class);
						setViewData();
						// Each time the profile loads, the job list starts from pageNo as it is
						// then; that is 1 on first entry.
						loadJobListData();//获取职位列表的数据
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2, the re-login after a 501, is handled; a successful login reloads
		// the job list from page 1.
		switch (requestCode) {
		case 2:
			if (RESULT_OK == resultCode) {
				if (isNet()) {
					pageNo = 1;
					loadJobListData();
				}
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging to the first page, which clears listJob when the response arrives.
		pageNo = mDefaultPage;
		loadJobListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before sending; the failure paths in loadJobListData lower it again.
		pageNo++;
		loadJobListData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super handles the key first. Back also closes the loading dialog and is reported as
		// handled; any other key reports what super returned.
		boolean handled = super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (progress != null) {
				if (progress.isShowing()) {
					progress.cancel();
				}
			}
			return true;
		}
		return handled;
	}

	/**
	 * 作用：监听滚动时标题栏的变动，并采用渐变色
	 */
	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Child 0 is the first view on screen, so its top offset measures scrolling only while the
		// header is that view.
		View view = listView.getChildAt(0);

		y = -view.getTop();// 向上滑动的距离
		Log.i("TAG", "第几："+firstVisibleItem);
		if(y <= height) 
		{
			// With height 400 and y 100, s is 0.25 and alpha becomes 63, a mostly transparent
			// white.
			float s = y / (float) height;//当前滑动的位置占距离顶部距离的几分之几
			float alphaNumber = s*255;//标题栏背景的透明度
				
			// Index 0 is the pull-to-refresh loading frame and index 1 the business header, the same
			// numbering used in onItemClick. Only while one of them is the top child does the title
			// alpha follow y.
			if (firstVisibleItem <= 1)
			{
				ll_title.setBackgroundColor(Color.argb((int) alphaNumber, 255, 255, 255));// 渐变
				view_top_line.setVisibility(View.GONE);
			}else{
				ll_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
			}
			// When the offset equals height exactly, the bar becomes fully opaque and the divider
			// appears.
			if(y == height){
				ll_title.setBackgroundColor(Color.argb(255, 255, 255, 255));	
				view_top_line.setVisibility(View.VISIBLE);
			}
		}
		
		// Once a job row is the top child, the bar is opaque and the divider shows no matter what
		// y is.
		if(firstVisibleItem>1){
			ll_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
			view_top_line.setVisibility(View.VISIBLE);
		}
		
		Log.i("TAG","Y:" + y + " height:" + height);
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		Log.i("TAG","Y:" + y + " height:" + height);
		// Scrolling can stop exactly at the fade limit, so the same opaque state is applied here
		// as well.
		if(y==height){
			ll_title.setBackgroundColor(Color.argb(255, 255, 255, 255));	
			view_top_line.setVisibility(View.VISIBLE);
		}
	}
}
