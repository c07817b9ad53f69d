/*
 * Drives the home screen of a job listing app. It signs in with stored credentials if needed,
 * resolves the city from the saved coordinates, and loads banners, four theme tiles and a paged
 * job list that supports pull to refresh. The list can be filtered by job type, settlement type,
 * work dates and sort order, and the filter bar moves to a fixed container at the top once the
 * list scrolls past it. A chat icon opens the instant-messaging conversation list and shows an
 * unread badge, and a countdown asks guests to register. Shared fields carry state between the
 * network callbacks: latitude, longitude, cityname, the filter fields and defaultPage all feed
 * getListData. setTitle must run before the loads because it reads the saved coordinates, and
 * initView must run before them because it creates the banner pager and the theme views.
 */
package com.dalvilor.tanlu.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.ConversationListActivity;
import com.dalvilor.tanlu.activity.CurrentLocationActivity;
import com.dalvilor.tanlu.activity.FilterJobListActivity;
import com.dalvilor.tanlu.activity.JobDetailActivity2;
import com.dalvilor.tanlu.activity.LoginActivity;
import com.dalvilor.tanlu.activity.MainActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.activity.WebxyActivity;
import com.dalvilor.tanlu.adapter.GirdViewAdapter;
import com.dalvilor.tanlu.adapter.HomeListviewAdapter;
import com.dalvilor.tanlu.adapter.NearbyCommonAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.AllTimeType;
import com.dalvilor.tanlu.bean.CityBaidu;
import com.dalvilor.tanlu.bean.CurrentCity;
import com.dalvilor.tanlu.bean.DateFilter;
import com.dalvilor.tanlu.bean.IMUserInfo;
import com.dalvilor.tanlu.bean.IMUserInfo.ImUserInfo;
import com.dalvilor.tanlu.bean.IndexBanner;
import com.dalvilor.tanlu.bean.IndexThemes;
import com.dalvilor.tanlu.bean.JobType;
import com.dalvilor.tanlu.bean.LiuLanType;
import com.dalvilor.tanlu.bean.RecommendJobs;
import com.dalvilor.tanlu.bean.RiJieType;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.receiver.MyNetReceiver;
import com.dalvilor.tanlu.receiver.NetEvent;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.Reg_user_AlertDialog;
import com.dalvilor.tanlu.view.SingleLevelPopupWindow;
import com.dalvilor.tanlu.view.Timestamp;
import com.dalvilor.tanlu.view.ViewPagers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.UserInfoProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that builds the home page once, reuses its root and header views when its view is
 * created again, and keeps the filter and paging state in fields across network replies. It
 * implements OnScrollListener with empty methods; the scroll handling in use is the anonymous
 * listener set in homeDate.
 */
public class HomeFragment extends BaseFragment implements OnScrollListener {
	/**
	 * Request code for CurrentLocationActivity. onActivityResult matches it to store the chosen
	 * coordinates and address and to reload the city, banners, themes and list.
	 */
	private final static int Baidu_GREQUEST_CODE = 1;
	private View rootView;
	private View headerView;
	/**
	 * Current top of the list header view. It becomes negative as the header scrolls up out of
	 * sight.
	 */
	private int topHeight;
	/**
	 * Measured height of rlayout, the header part above the filter bar. When topHeight plus this
	 * value is zero or less, the bar has reached the top of the list.
	 */
	private int searchLayoutTop;
	private List<Conversation> conversationList;
	private float fisrtY;
	private LinearLayout layout_is_empty;
	private RelativeLayout layout_pull_date;
	private Activity activity;
	private FrameLayout frame_viewpager;
	private ViewGroup parent_view;
	/**
	 * Backing list shared with HomeListviewAdapter. getListData replaces its contents for page 1
	 * and appends to it for later pages, so the adapter always sees the same list object.
	 */
	private List<RecommendJobs.Job> joblList = new ArrayList<RecommendJobs.Job>();// 推荐职位信息
	private PullToRefreshListView home_listListView;
	private HomeListviewAdapter adapter;
	private Handler handler;
	private CustomProgress progress;
	private Button chooseCity;
	private String cityname;
	private String latitude;
	private String longitude;
	private String address;
	private String currentaddress;
	private String currentcityid;
	private String JobId;
	/**
	 * Set true once an instant-messaging connection succeeds, so the delayed connect attempt in
	 * onResume is skipped from then on.
	 */
	private boolean hasConnected;
	/**
	 * Limits the token refresh after a rejected token to one per chat-icon tap. The chat click
	 * handler resets it to false, and onTokenIncorrect sets it to true.
	 */
	private boolean tokenRefetched;
	/**
	 * Page number sent with each list request. It is reset to 1 whenever a filter, the location or
	 * a pull-down changes the query, and a failed load past page 1 rolls it back by one.
	 */
	private int defaultPage = 1;
	private RecommendJobs recommendJobs;
	private CurrentCity currentCity;
	private IndexBanner banner;
	private ViewPagers pagers;
	private List<IndexBanner.Banner> banners;
	private List<IndexThemes> themes;
	private CityBaidu citybaidu;
	private LinearLayout linearlayout_parent;
	private ImageView home_iv_one, home_iv_two, home_iv_three, home_iv_four;
	private RelativeLayout relative_layout1, relative_layout2, relative_layout3, relative_layout4;
	private TextView tv1, tv2, tv3, tv4, showmore;
	private Bundle savedInstanceState;
	private User user;
	private View emptyView;
	/**
	 * The flag lives as long as this fragment instance, just like the retained rootView and
	 * headerView, so the header is added to the list only once.
	 */
	private boolean mHasLoadedOnce = false; // 避免重复添加头部布局
	private TextView tv_job, tv_rijie, tv_riqi, tv_liulanzuiduo;
	private Drawable nav_xiala, nav_xiala_default;
	private SingleLevelPopupWindow allJobPop, riJiePop, liuLanPop;
	private NearbyCommonAdapter allJobAdapter, riJieAdapter, allTimeAdapter, liuLanAdapter;
	private SharedPreferences shared;
	private MyCountDownTimer countDownTimer;
	private Reg_user_AlertDialog user_AlertDialog;
	private TanluCApplication tanluapplication;
	private MyPopupDismissLsn dismissLsn;
	private JobType allJobType = new JobType();// 全部岗位对象
	private RiJieType riJieType = new RiJieType();
	private AllTimeType allTimeType = new AllTimeType();
	private LiuLanType liuLanType = new LiuLanType();
	private List<JobType> list_allJob = new ArrayList<JobType>();// 全部岗位集合
	private List<RiJieType> list_riJie = new ArrayList<RiJieType>();
	private List<AllTimeType> list_allTime = new ArrayList<AllTimeType>();
	private List<LiuLanType> list_liuLan = new ArrayList<LiuLanType>();
	private String allJobTypeId;// 工作类型id
	private String allJobTypeName;
	private String riJieTypeId;
	private String riJieTypeName;
	private String liuLanTypeId;
	private String liuLanTypeName;
	private String userid;
	private String usertoken;
	/**
	 * An empty string means no job-type filter. getListData then leaves jobtypeid out of the
	 * request.
	 */
	private String newjobid = "";
	/**
	 * An empty string means no settlement filter. getListData then leaves settlecircleid out of
	 * the request.
	 */
	private String newrijieid = "";
	/**
	 * Dates in yyyy-MM-dd form picked in the date popup and sent as the workdates array. A
	 * pull-down refresh or a new location clears it.
	 */
	private List<String> workList = new ArrayList<String>();// 日期列表
	/**
	 * Sort value "1" to "5" from loadLiuLanData. Empty means getListData sends no sort key.
	 */
	private String sort = "";
	private String settletypeid, settlecircleid, jobtypeid;
	private View footView;
	private PopupWindow allTimePop, timePop, popupwindow_date;
	private LinearLayout ll_select_bar, ll_select_bar1;
	private String firstNum; // 安卓系统版本的第一位数字
	private String secondNum; // 安卓系统版本的第二位数字
	private View v_line;
	private boolean fisrtScorl = true;
	private LinearLayout ll_select_bar2;
	private boolean arrivalTop = false; // 默认头部筛选栏没有跑到顶部
	private RelativeLayout ll_no_date_container;
	private RelativeLayout rr_no_date_container;
	private TextView netView;
	/**
	 * Header top captured when the scroll state changes. The filter tab clicks add it to
	 * searchLayoutTop to work out how far to scroll.
	 */
	private int juli;
	private String today;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSharePre;
	private String imToken;
	private IMUserInfo imUserInfosBean;
	/**
	 * Message count from the server, added to the instant-messaging unread count to build the
	 * badge number.
	 */
	private int msgnum;
	private SharedPreferences sp, newsp;
	private TextView tv_xiaoxishu;
	private RelativeLayout rl_liaotian;
	private GirdViewAdapter dateFilterAdapter;
	private TextView tv_apply_city, tv_apply_counts, tv_label_city, tv_switch_click, tv_is_has_apply;
	private LinearLayout ll_apply_container;
	/**
	 * "0" means the city is not open, so the apply panel is shown. "1" shows the job list. Set by
	 * getCityName.
	 */
	private String isopen = "0";
	private List<ImUserInfo> imUserInfos = new ArrayList<ImUserInfo>();
	private static ArrayList<String> targeIds;
	/**
	 * Lets setTitle write the saved address into the location button only on its first run. Later
	 * changes come through onActivityResult.
	 */
	private int firstCount = 1;
	/**
	 * True until the first onStop. After that, homeDate skips the whole setup and only refreshes
	 * the unread badge.
	 */
	private boolean toLoading = true;
	/**
	 * Server time parsed by getUserTime. getDate builds the date grid from it and uses device time
	 * if it is still null.
	 */
	private Date systemDate;
	private LinearLayout rlayout;
	/**
	 * Last total unread count reported by the messaging client after a successful connect. It
	 * stays 0 until then, so getUnreadMsgCount counts only msgnum.
	 */
	private int totalUnreadCount;
	private int cityId;
	private int cityProvid;
	private int headerHeight;
	private int selectBarhHeight;
	private List<Date> selectedDates;

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be MainActivity; attaching the fragment to any other
		// activity throws ClassCastException here.
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root is kept for the fragment's lifetime, so a recreated view reuses the
		// same widgets and listeners.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.home_fragment, null);

		// A retained view may still belong to its previous container. Detaching it first avoids
		// the IllegalStateException that addView throws for a child that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Keeps the bundle in a field, then hands the view to homeDate, which does all the wiring.
		this.savedInstanceState = savedInstanceState;

		super.onViewCreated(view, savedInstanceState);

		homeDate(view);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing this makes any later homeDate call skip listener setup and header insertion, so
		// they are not done twice on the retained views.
		toLoading = false;
	}

	/**
	 * Runs the one-time setup when toLoading is true. It reads version digits and preferences,
	 * starts the server time request, wires the sticky filter bar, list, title bar and header,
	 * then loads banners and themes and either logs in or resolves the city. Every call ends by
	 * updating the unread badge, or hiding it for guests.
	 */
	public void homeDate(View view) {
		tanluapplication = (TanluCApplication) getActivity().getApplication();
		if (toLoading) {
			String version = Build.VERSION.RELEASE;
			// Appending ".0" before splitting makes sure index 1 exists even for a one-part
			// version such as "15". The substring then keeps only the first digit after the dot,
			// so "4.10" gives "1".
			firstNum = version.split("\\.")[0];
			secondNum = (version + ".0").split("\\.")[1].substring(0, 1);
			sp = getActivity().getApplication().getSharedPreferences("locationConfig", Context.MODE_PRIVATE);
			newsp = getActivity().getSharedPreferences("newlocationConfig", Context.MODE_PRIVATE);
			// mSharePre and shared both open the "tanlu" file. mEditor is used later to save a
			// refreshed messaging token.
			mSharePre = getActivity().getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE);
			mEditor = mSharePre.edit();
			shared = getActivity().getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE);

			// The stored login is read from the keys username and password, and the messaging
			// token from imToken. userLogin reads the same keys again.
			userid = shared.getString("username", null);
			usertoken = shared.getString("password", null);
			imToken = shared.getString("imToken", null);
			Calendar cal = Calendar.getInstance();

			today = Timestamp.getDateToString(cal.getTimeInMillis() + "");
			// The request is asynchronous, so systemDate stays null until it answers; getDate
			// covers that case.
			getUserTime(); // 调用验证时间接口

			// ll_select_bar2 is the fixed container in the root layout. The filter bar is moved
			// into it when the header scrolls off.
			if (ll_select_bar2 == null) {
				ll_select_bar2 = (LinearLayout) view.findViewById(R.id.ll_select_bar2);
			}
			v_line = view.findViewById(R.id.v_line);
			home_listListView = (PullToRefreshListView) view.findViewById(R.id.home_list);
			home_listListView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Capturing the header top only on state changes gives the tab clicks a recent
					// offset without work on every scroll event.
					juli = headerView.getTop();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// Example: with searchLayoutTop 400 and the header scrolled to -420, the sum
					// is -20, so the bar moves up into ll_select_bar2. At -300 the sum is 100, so
					// it returns to ll_select_bar1 inside the header.
					topHeight = headerView.getTop();
					if (searchLayoutTop + topHeight <= 0) {
						// The parent check keeps the move from being repeated on every scroll
						// callback. Removing the bar first is required because a view can have
						// only one parent.
						if (ll_select_bar.getParent() != ll_select_bar2) {
							ll_select_bar1.removeView(ll_select_bar);
							ll_select_bar2.addView(ll_select_bar);
							v_line.setVisibility(View.VISIBLE);
							arrivalTop = true; // 标记移动到顶部
						}

					} else {
						if (ll_select_bar.getParent() != ll_select_bar1) {
							ll_select_bar2.removeView(ll_select_bar);
							ll_select_bar1.addView(ll_select_bar);
							v_line.setVisibility(View.INVISIBLE);
							arrivalTop = false; // 恢复位置
						}

					}
				}
			});
			// setJobListView must come before initView, because initView adds the header to the
			// list and sets its item click listener.
			setJobListView(view);
			setTitle(view);
			initView();
			// Banners and themes are requested with the coordinates setTitle just loaded. Their
			// replies fill the pager and tiles built in initView.
			loadBannerData();
			loadThemes();
			// With no signed-in user, userLogin tries the stored credentials and then calls
			// getCityName on every outcome. Otherwise the city is resolved right away.
			if (tanluapplication.getUser_2() == null) {
				userLogin();
			} else {
				getCityName();
			}
		}
		if (TanluCApplication.getApplication().getUser_2() != null) {
			getUnreadMsgCount();
		} else {
			tv_xiaoxishu.setVisibility(View.GONE);
			tv_xiaoxishu.setText(0 + "");
		}
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);

		// isFastClick drops rapid repeat taps, so the filter screen is not opened twice.
		if (!ClickHelperUtils.isFastClick())
			startActivity(new Intent(getActivity(), FilterJobListActivity.class));
	}

	/**
	 * Signs in with the stored userid and token when both exist; it sends them as URL-encoded JSON
	 * appended to the login URL. A success with status 0 stores the user in the application and
	 * refreshes the badge. Every branch, including failure and missing credentials, ends in
	 * getCityName, so the city and list load whether or not the login works.
	 */
	public void userLogin() {
		userid = shared.getString("username", null);
		usertoken = shared.getString("password", null);
		if (userid != null && usertoken != null) {
			HttpUtils http = new HttpUtils();

			String url = DefineUtil.getUriParam(DefineUtil.USER_LOGIN_USERID, this.getActivity(), "");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", userid);
				jsonObject.put("token", usertoken);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			try {
				url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			// xUtils may answer an identical GET from its cache for the next 10 seconds; the value
			// is in milliseconds.
			http.configCurrentHttpCacheExpiry(10 * 1000);
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("TAG_result", responseInfo.result.trim());
					user = JsonUtils.parse(responseInfo.result.trim(), User.class);

					if (user != null && user.getStatus() == 0) {
						tanluapplication.setUser(user);
						getUnreadMsgCount();
						getCityName();
					} else {

						getCityName();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					getCityName();
				}
			});
		} else {
			getCityName();
		}

	}

	/**
	 * 通过经纬度得到城市名称与城市id
	 */
	private void getCityName() {

		// Looks up the city for the current latitude and longitude. On status 0 it saves cityname,
		// sets currentcityid, rebuilds DefineUtil.url_join and reads isopen. A closed city shows
		// the apply panel, and an open one shows the list and loads its data. Any other status
		// shows the server message, and a failed request only stops the refresh spinner.
		HttpUtils http = new HttpUtils();
		Params params = new Params();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.GET_CIIY_BY_LOCATION, getActivity(),
				params.jsonEncode(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					if ("0".equals(status)) {
						currentCity = JsonUtils.parse(responseInfo.result, CurrentCity.class);
						if (currentCity != null && currentCity.getStatus().equals("0")) {
							cityname = currentCity.getCityname();
							// The city name is saved to newlocationConfig, the same file setTitle
							// reads the saved address and coordinates from.
							newsp.edit().putString("cityname", cityname).commit();
							currentcityid = currentCity.getCityid();
							// This query string is appended to theme links whose action type is
							// "7". For example, with cityid 12 it begins "cityId=12&tla=" followed
							// by the coordinates.
							DefineUtil.url_join = "cityId=" + currentcityid + "&tla=" + latitude + "&tlo=" + longitude + "&source=android";
							currentaddress = currentCity.getAddress();
							isopen = currentCity.getIsopen();
							if ("0".equals(isopen)) {
								layout_is_empty.setVisibility(View.VISIBLE);
								layout_pull_date.setVisibility(View.GONE);
								tv_apply_city.setText(currentCity.getCityname() + "暂未开通");
								tv_apply_counts.setText(currentCity.getApplynum());
								tv_label_city.setText(
										"申请在" + currentCity.getCityname() + "开通兼职服务");
								tv_switch_click.setText("查看其它城市职位 >");

								// A hasapply value of "1" shows the already-applied state and its
								// background. "0" shows the apply prompt. Any other value leaves
								// the label as it was.
								if ("1".equals(currentCity.getHasapply())) {
									tv_is_has_apply.setText("已申请");
									tv_is_has_apply.setTextColor(Color.parseColor("#14ae67"));
									ll_apply_container.setBackgroundResource(R.drawable.has_apply_ico);
								} else if ("0".equals(currentCity.getHasapply())) {
									tv_is_has_apply.setText("申请开通");
									tv_is_has_apply.setTextColor(Color.parseColor("#ff9d00"));
								}

							} else if ("1".equals(isopen)) {
								layout_is_empty.setVisibility(View.GONE);
								layout_pull_date.setVisibility(View.VISIBLE);
								// Jobs are fetched only for an open city. A closed city keeps the
								// list hidden and makes no list request.
								getListData();
							}

						}
					} else {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Without this call, a pull that started the refresh would keep its spinner after
				// a failed lookup.
				home_listListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Wires the chat icon and the location button, loads the saved address and coordinates, and
	 * creates an empty banner list for initView. The coordinates it reads are used by every later
	 * request, so it has to run before the loads.
	 */
	public void setTitle(View view) {
		tv_xiaoxishu = (TextView) view.findViewById(R.id.tv_xiaoxishu);
		rl_liaotian = (RelativeLayout) view.findViewById(R.id.rl_liaotian);
		rl_liaotian.setVisibility(View.VISIBLE);

		rl_liaotian.setOnClickListener(new OnClickListener() {
			// Holds the connection status read on the latest tap.
			ConnectionStatus currentConnectionStatus;

			@Override
			public void onClick(View v) {
				currentConnectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
				// Guests are sent to login with request code 123. onActivityResult answers that
				// code by refreshing the unread badge.
				if (TanluCApplication.getApplication().getUser_2() != null) {
					if (currentConnectionStatus == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
						user = TanluCApplication.getApplication().getUser_2();
						try {
							// The messaging user id is the app user id prefixed with "u", and the
							// name and avatar come from the stored user.
							RongIM.getInstance().setCurrentUserInfo(new UserInfo("u" + user.getUserid(),
									user.getName(), Uri.parse(user.getImg())));
							RongIM.getInstance().setMessageAttachedUserInfo(true);
							conversationList = RongIM.getInstance().getRongIMClient().getConversationList();
							// When conversations exist, getUserData first fetches their users'
							// names and avatars and then opens the list. With none, the list opens
							// directly.
							if (conversationList != null && conversationList.size() > 0) {
								getUserData(conversationList);
							} else {

								Intent i = new Intent(getActivity(), ConversationListActivity.class);
								startActivity(i);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "链接服务器异常", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getActivity(), "暂未连接聊天服务器，请稍后再试", Toast.LENGTH_SHORT).show();
						// Clearing the flag lets this tap trigger one fresh token fetch.
						// getRongYunToken then connects once the new token arrives.
						tokenRefetched = false;
						getRongYunToken();
					}

				} else {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					i.putExtra("isfrom", "homefragment");// 未登录时跳转到登录页面
					startActivityForResult(i, 123);
				}
			}

		});
		// These values come from newlocationConfig. Fallback text and coordinates are used when
		// nothing has been saved yet.
		address = newsp.getString("address", "定位失败，请手动切换位置");
		latitude = newsp.getString("latitude", "39.915156");
		longitude = newsp.getString("longitude", "116.405419");
		chooseCity = (Button) view.findViewById(R.id.left_icon);
		chooseCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickHelperUtils.isFastClick())
					getNewLocationInfoI();
			}

		});
		// Only the first run writes the address into the button. After that, onActivityResult
		// keeps it up to date.
		if (firstCount == 1) {
			chooseCity.setText(address);
			firstCount = 2;
		}
		chooseCity.setTextSize(12);
		banners = new ArrayList<IndexBanner.Banner>();
		// The dialog is built only when the stored address equals this exact text.
		if (address.equals("定位失败...")) {
			showDialog();
		}

	}

	/**
	 * 弹出提示对话框
	 */
	public void showDialog() { // 使用自定义alertDailog
		// Builds a dialog asking the user to allow location access. Both buttons close it and
		// start the system settings component with request code 0.
		final MyAlertDialog mBuilder2 = new MyAlertDialog(getActivity(), 0, "确定", "取消");
		mBuilder2.setTitle("");
		mBuilder2.setMessage("定位失败，请确认是否授权定位权限！");
		mBuilder2.setBottomVisiable();
		mBuilder2.setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBuilder2.dismiss();
				Intent intent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(cm);
				intent.setAction("android.intent.action.VIEW");
				startActivityForResult(intent, 0);
			}

		});
		mBuilder2.setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBuilder2.dismiss();
				Intent intent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(cm);
				intent.setAction("android.intent.action.VIEW");
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Starts the application's location client, then reads the coordinates currently stored in
	 * locationConfig, or the fallbacks, and passes them to refreshLocationInfo. This differs from
	 * setTitle, which reads newlocationConfig.
	 */
	protected void getNewLocationInfoI() {
		TanluCApplication.getApplication().getClient().start();
		sp = getActivity().getApplication().getSharedPreferences("locationConfig", Context.MODE_PRIVATE);
		String newLatitude = sp.getString("latitude", "39.915156");
		String newLongitude = sp.getString("longitude", "116.405419");

		refreshLocationInfo(newLatitude, newLongitude);

	}

	/**
	 * Resolves the given coordinates to a city behind a loading dialog and opens
	 * CurrentLocationActivity with the city, id, address and isopen. A failed lookup still opens
	 * it, with failure text and isopen "0". Unlike getCityName, it does not change cityname or
	 * url_join; the user's choice comes back through onActivityResult.
	 */
	private void refreshLocationInfo(String newLatitude, String newLongitude) {
		HttpUtils http = new HttpUtils();
		Params params = new Params();

		JSONObject jsonObject = new JSONObject();
		progress = CustomProgress.show(getActivity(), "加载中...", true);
		try {
			jsonObject.put("la", newLatitude);
			jsonObject.put("lo", newLongitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.GET_CIIY_BY_LOCATION, this.getActivity(),
				params.jsonEncode(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				currentCity = JsonUtils.parse(responseInfo.result, CurrentCity.class);
				if (currentCity != null && currentCity.getStatus().equals("0")) {
					String cityname = currentCity.getCityname();
					currentaddress = currentCity.getAddress();
					currentcityid = currentCity.getCityid();
					Intent i = new Intent(getActivity(), CurrentLocationActivity.class);
					i.putExtra("currentcity", cityname);
					i.putExtra("currentcityid", currentcityid);
					i.putExtra("currentaddress", currentaddress);
					i.putExtra("isopen", currentCity.getIsopen());
					startActivityForResult(i, Baidu_GREQUEST_CODE);
				} else {
					Intent i = new Intent(getActivity(), CurrentLocationActivity.class);
					i.putExtra("currentcity", "定位失败");
					i.putExtra("currentaddress", "定位失败，请手动切换地址");
					i.putExtra("isopen", "0");
					startActivityForResult(i, Baidu_GREQUEST_CODE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(getActivity(), "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Returns true when either the GPS provider or the network location provider is enabled, and
	 * false only when both are off.
	 */
	public static final boolean isOPen(final Context context) {
		// 得到位置服务
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// gps定位时的状态
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// NETWORK网络定位时的状态
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	/**
	 * Sets up pull in both directions. Pulling down resets to page 1, clears the date filter and
	 * reloads. Pulling up asks for the next page. Both paths check the network first and call
	 * onRefreshComplete when offline so the pull indicator goes away.
	 */
	public void setJobListView(View view) {
		// 上拉加载下拉刷新
		home_listListView.setMode(Mode.BOTH);
		home_listListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				defaultPage = 1;
				if (MyNetReceiver.getNetInfo(getActivity().getApplicationContext())) {
					// A pull-down clears only the date filter; the job type, settlement and sort
					// values stay as they are.
					workList.clear();
					getListData();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "网络异常请检查网络！", Toast.LENGTH_SHORT).show();
					home_listListView.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				defaultPage++;
				if (MyNetReceiver.getNetInfo(getActivity().getApplicationContext())) {
					getListData();
				} else {
					// Rolling back keeps the page number in step with what is shown, so the next
					// pull-up asks for the same page again.
					defaultPage--;
					Toast.makeText(getActivity().getApplicationContext(), "网络异常请检查网络！", Toast.LENGTH_SHORT).show();
					home_listListView.onRefreshComplete();
				}
			}

		});

		// The adapter is given joblList itself, so getListData only has to change that list and
		// call notifyDataSetChanged.
		adapter = new HomeListviewAdapter(getActivity(), joblList);
		home_listListView.setAdapter(adapter);
	}

	/**
	 * Builds the list query from the filter fields, adding only the optional keys that are set,
	 * and fetches a page of 10 jobs behind a loading dialog. For example, page 2 with newjobid "3"
	 * and no other filters sends jobtypeid "3", page 2, size "10", the city name and coordinates,
	 * and _date.
	 */
	protected void getListData() {

		HttpUtils http = new HttpUtils();
		Params params = new Params();

		JSONObject jsonObject = new JSONObject();
		JSONArray jsArray = new JSONArray();
		progress = CustomProgress.show(getActivity(), "加载中...", true);
		try {

			// The dates go as a JSON array only when at least one is chosen. Otherwise the key is
			// left out and no date filter applies.
			if (workList.size() > 0) {
				for (int i = 0; i < workList.size(); i++) {
					jsArray.put(workList.get(i));
				}
				jsonObject.put("workdates", jsArray);
			}

			if (!newjobid.equals("")) {
				jsonObject.put("jobtypeid", newjobid);
			}

			if (!newrijieid.equals("")) {
				jsonObject.put("settlecircleid", newrijieid);
			}
			if (!sort.equals("")) {
				jsonObject.put("sort", sort);
			}
			jsonObject.put("page", defaultPage);
			jsonObject.put("size", "10");
			jsonObject.put("cityname", cityname);
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
			// The current time makes each URL different, so the 10-second cache cannot answer it
			// with an earlier page.
			jsonObject.put("_date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.JOB_LISTBYHOME, getActivity(),
				params.jsonEncode(jsonObject));
		Log.i("TAG", url);
		http.configCurrentHttpCacheExpiry(10 * 1000);

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				recommendJobs = JsonUtils.parse(responseInfo.result, RecommendJobs.class);

				// A reply with a non-zero status leaves joblList and the empty-state views
				// unchanged, but the adapter is still notified and the refresh still ends below.
				if (recommendJobs != null && recommendJobs.getStatus().equals("0")) {// 判断接口状态
					if (recommendJobs.getJobs() != null) {

						// Page 1 replaces the list and later pages append. For example, page 1
						// with 10 jobs and then page 2 with 4 leaves 14 rows.
						if (defaultPage == 1) {
							joblList.clear();
							joblList.addAll(recommendJobs.getJobs());
						} else {
							joblList.addAll(recommendJobs.getJobs());
						}

						// The empty-state views inside the header are shown only when the list
						// holds no jobs at all after this page.
						if (joblList.size() == 0) {
							ll_no_date_container.setVisibility(View.VISIBLE);
							rr_no_date_container.setVisibility(View.VISIBLE);
						} else {
							ll_no_date_container.setVisibility(View.GONE);
							rr_no_date_container.setVisibility(View.GONE);
						}
					} else {
						ll_no_date_container.setVisibility(View.GONE);
						rr_no_date_container.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();

				home_listListView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// Only pages past the first are rolled back, so defaultPage never drops below 1.
				if (defaultPage > 1) {
					defaultPage--;
				}
				home_listListView.onRefreshComplete();
			}
		});

	}

	/**
	 * Fetches the banners for the current coordinates and hands them to the pager, passing an
	 * empty list when the reply has no banners. It also rebuilds url_join from whatever
	 * currentcityid holds when the reply arrives. Exceptions from the pager are caught and logged.
	 */
	public void loadBannerData() {

		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String uri = DefineUtil.getUriParam(DefineUtil.INDEX_BANNERS, this.getActivity(),
				params.jsonEncode(jsonObject));

		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				banner = JsonUtils.parse(responseInfo.result, IndexBanner.class);

				// This rebuild uses the same format as getCityName. Whichever reply arrives last
				// sets the value the theme links use.
				DefineUtil.url_join = "cityId=" + currentcityid + "&tla=" + latitude + "&tlo="
						+ longitude + "&source=android";
				if (banner != null) {
					banners = banner.getBanners();

				}
				try {
					if (banner != null && banners.size() != 0) {
						pagers.dataChange(banners);
					} else {
						banners = new ArrayList<IndexBanner.Banner>();
						pagers.dataChange(banners);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				home_listListView.onRefreshComplete();
			}
		});

	}

	/**
	 * Sends an open-city request for the given city id behind a dialog. Status 0 shows the new
	 * applicant count and marks the panel as applied. Status 501 shows the message and opens login
	 * with request code 123. Any other status shows only the message.
	 */
	public void ApllyCity(String cityid) {

		HttpUtils http = new HttpUtils();
		Params params = new Params();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityid", cityid);
			jsonObject.put("_date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.APPLYOPENCITY, getActivity(), params.jsonEncode(jsonObject));// http接口地址

		http.configCurrentHttpCacheExpiry(10 * 1000);

		Log.i("TAG", url);
		progress = CustomProgress.show(getActivity(), "正在提交...", true);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				try {
					JSONObject jsondata = new JSONObject(responseInfo.result);
					String status = jsondata.getString("status");
					String msg = jsondata.getString("msg");
					if ("0".equals(status)) {
						String applynum = jsondata.getString("applynum");
						showToast(msg);

						tv_apply_counts.setText(applynum);
						tv_is_has_apply.setText("已申请");
					} else if ("501".equals(status)) {
						showToast(msg);
						Intent i1 = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(i1, 123);

					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("服务器请求异常");
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});

	}

	/**
	 * Fetches the theme tiles. The tile row is shown only when the reply has exactly four themes,
	 * with each tile's icon and name filled in by index. Any other count hides the row, and the
	 * tile click handlers read themes by index 0 to 3.
	 */
	public void loadThemes() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("la", latitude);
			jsonObject.put("lo", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String uri = DefineUtil.getUriParam(DefineUtil.INDEX_THEMES, this.getActivity(),
				params.jsonEncode(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "themes:" + (String) responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The status is read as an int here, while other replies compare it as a
					// string.
					int status = jsonObject.getInt("status");
					if (status == 0) {
						String theme = jsonObject.get("themes").toString();
						themes = JsonUtils.parseList(theme, IndexThemes.class);

						if (themes != null && themes.size() == 4) {
							linearlayout_parent.setVisibility(View.VISIBLE);
							DisplayUtil.displayImage(home_iv_one, themes.get(0).getIcon(),
									getActivity());
							DisplayUtil.displayImage(home_iv_two, themes.get(1).getIcon(),
									getActivity());
							DisplayUtil.displayImage(home_iv_three, themes.get(2).getIcon(),
									getActivity());
							DisplayUtil.displayImage(home_iv_four, themes.get(3).getIcon(),
									getActivity());
							tv1.setText(themes.get(0).getName());
							tv2.setText(themes.get(1).getName());
							tv3.setText(themes.get(2).getName());
							tv4.setText(themes.get(3).getName());

							// The theme row was just made visible and changes the header's height,
							// so searchLayoutTop is measured again before the next draw. Returning
							// true lets the draw go ahead, and the listener stays attached, so
							// every frame re-measures. It is added only once.
							ViewTreeObserver observer = rlayout.getViewTreeObserver();
							if (!themesObserved) {
								themesObserved = true;
								observer.addOnPreDrawListener(new OnPreDrawListener() {

									@Override
									public boolean onPreDraw() {
										searchLayoutTop = rlayout.getMeasuredHeight();
										return true;
									}
								});
							}
						} else {
							linearlayout_parent.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}

	/**
	 * Makes sure the pre-draw listener added in initView measures rlayout only once.
	 */
	private boolean isMeasured = false;
	/**
	 * Makes sure loadThemes adds its re-measuring listener only once, however many theme replies
	 * arrive.
	 */
	private boolean themesObserved = false;

	/**
	 * Binds the header and the closed-city panel, measures the area above the filter bar, builds
	 * the banner pager and the three list popups, adds the header to the list once, and sets the
	 * job click handler. It ends by calling myOnclick to wire the filter tabs and theme tiles.
	 */
	private void initView() {
		if (headerView == null) {
			headerView = View.inflate(getActivity(), R.layout.home_fragment_listview_headerview, null);
		}
		ll_no_date_container = (RelativeLayout) headerView.findViewById(R.id.ll_no_date_container);
		rr_no_date_container = (RelativeLayout) headerView.findViewById(R.id.rr_no_date_container);
		layout_is_empty = (LinearLayout) rootView.findViewById(R.id.layout_is_empty);
		layout_pull_date = (RelativeLayout) rootView.findViewById(R.id.layout_pull_date);
		tv_apply_city = (TextView) rootView.findViewById(R.id.tv_apply_city);
		tv_apply_counts = (TextView) rootView.findViewById(R.id.tv_apply_counts);
		tv_label_city = (TextView) rootView.findViewById(R.id.tv_label_city);
		tv_switch_click = (TextView) rootView.findViewById(R.id.tv_switch_click);

		ll_apply_container = (LinearLayout) rootView.findViewById(R.id.ll_apply_container);
		tv_is_has_apply = (TextView) rootView.findViewById(R.id.tv_is_has_apply);
		// currentCity is set by getCityName. The panel is visible only after a reply marks the
		// city as closed, so a tap here reads that reply.
		ll_apply_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("1".equals(currentCity.getHasapply())) {
					ll_apply_container.setBackgroundResource(R.drawable.has_apply_ico);
					showToast("您已经申请过了，可以看看其他城市的职位");
					tv_is_has_apply.setText("已申请");

				} else if ("0".equals(currentCity.getHasapply())) {
					ApllyCity(currentCity.getCityid());

				}

			}
		});
		// Switching city uses the same path as the location button: fresh coordinates, a city
		// lookup, then CurrentLocationActivity.
		tv_switch_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getNewLocationInfoI();
			}
		});

		rlayout = (LinearLayout) headerView.findViewById(R.id.rlayout);
		ViewTreeObserver observer = rlayout.getViewTreeObserver();
		// The first draw records the initial height. Later height changes from the theme row are
		// picked up by the listener added in loadThemes.
		observer.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!isMeasured) {
					searchLayoutTop = rlayout.getMeasuredHeight();
					isMeasured = true;
				}
				return true;
			}

		});
		frame_viewpager = (FrameLayout) headerView.findViewById(R.id.frame_viewpager);
		frame_viewpager.setVisibility(View.GONE);
		parent_view = (ViewGroup) headerView.findViewById(R.id.parent_view);

		// The pager is inserted at index 0 of parent_view, so it sits before the header's other
		// children.
		pagers = new ViewPagers(activity, banners);
		parent_view.addView(pagers.getView(), 0);
		if (banners != null) {
			pagers.dataChange(banners);
		}

		linearlayout_parent = (LinearLayout) headerView.findViewById(R.id.linearlayout_parent);
		home_iv_one = (ImageView) headerView.findViewById(R.id.home_iv_one);
		home_iv_two = (ImageView) headerView.findViewById(R.id.home_iv_two);
		home_iv_three = (ImageView) headerView.findViewById(R.id.home_iv_three);
		home_iv_four = (ImageView) headerView.findViewById(R.id.home_iv_four);
		tv1 = (TextView) headerView.findViewById(R.id.tv1);
		tv2 = (TextView) headerView.findViewById(R.id.tv2);
		tv3 = (TextView) headerView.findViewById(R.id.tv3);
		tv4 = (TextView) headerView.findViewById(R.id.tv4);

		relative_layout1 = (RelativeLayout) headerView.findViewById(R.id.relative_layout1);// 第一个
		relative_layout2 = (RelativeLayout) headerView.findViewById(R.id.relative_layout2);
		relative_layout3 = (RelativeLayout) headerView.findViewById(R.id.relative_layout3);
		relative_layout4 = (RelativeLayout) headerView.findViewById(R.id.relative_layout4);

		// The null checks keep the same bar instances across reruns. This matters because the
		// scroll listener moves ll_select_bar between the two containers.
		if (ll_select_bar1 == null) {
			ll_select_bar1 = (LinearLayout) headerView.findViewById(R.id.ll_select_bar1);
		}

		if (ll_select_bar == null) {
			ll_select_bar = (LinearLayout) headerView.findViewById(R.id.ll_select_bar);
		}

		// 下拉图
		nav_xiala = getResources().getDrawable(R.drawable.nearby_tv_alljob2);
		// setCompoundDrawables draws with the drawable's bounds, so the bounds are set here to the
		// drawable's minimum size; without them the arrows would not appear.
		nav_xiala.setBounds(0, 0, nav_xiala.getMinimumWidth(), nav_xiala.getMinimumHeight());
		nav_xiala_default = getActivity().getResources().getDrawable(R.drawable.nearby_tv_alljob);
		nav_xiala_default.setBounds(0, 0, nav_xiala_default.getMinimumWidth(),
				nav_xiala_default.getMinimumHeight());
		// 控制监听dismisspopup的
		dismissLsn = new MyPopupDismissLsn();
		// 全部职业字样
		if (tv_job == null) {
			tv_job = (TextView) headerView.findViewById(R.id.tv_job);
		}
		// 全部岗位Pop
		allJobType.setValue("");
		allJobType.setOrder("");
		// This entry, with an empty value, is always put first by loadJobTypeData. The item
		// handler treats position 0 as no job-type filter.
		allJobType.setName("全部职位");
		allJobPop = new SingleLevelPopupWindow(getActivity());
		allJobPop.setOnDismissListener(dismissLsn);// 设置监听器
		allJobAdapter = new NearbyCommonAdapter(getActivity(), list_allJob);
		allJobPop.setContentAdapter(allJobAdapter);
		// 日结字样
		if (tv_rijie == null) {
			tv_rijie = (TextView) headerView.findViewById(R.id.tv_rijie);
		}
		// 日结Pop
		riJieType.setValue("");
		riJieType.setOrder("");
		// This entry, with an empty value, is always put first by loadRiJieData, and position 0
		// clears the settlement filter.
		riJieType.setName("不限");
		riJiePop = new SingleLevelPopupWindow(getActivity());
		riJiePop.setOnDismissListener(dismissLsn);
		riJieAdapter = new NearbyCommonAdapter(getActivity(), list_riJie);
		riJiePop.setContentAdapter(riJieAdapter);

		if (tv_riqi == null) {
			tv_riqi = (TextView) headerView.findViewById(R.id.tv_riqi);
		}
		// 浏览最多字样
		if (tv_liulanzuiduo == null) {
			tv_liulanzuiduo = (TextView) headerView.findViewById(R.id.tv_liulanzuiduo);
		}
		// 浏览最多pop
		liuLanPop = new SingleLevelPopupWindow(getActivity());
		liuLanPop = new SingleLevelPopupWindow(getActivity());
		liuLanPop.setOnDismissListener(dismissLsn);
		liuLanAdapter = new NearbyCommonAdapter(getActivity(), list_liuLan);
		liuLanPop.setContentAdapter(liuLanAdapter);

		netView = (TextView) headerView.findViewById(R.id.no_net);

		if (!mHasLoadedOnce) {
			mHasLoadedOnce = true;
			// Passing true makes the header selectable. The flag stops a second insertion if
			// initView runs again.
			home_listListView.getRefreshableView().addHeaderView(headerView, null, true);
			linearlayout_parent.setVisibility(View.GONE);
		}

		home_listListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!ClickHelperUtils.isFastClick()) {
					// The position counts the list's header rows too. Subtracting 2 maps the first
					// job row, position 2, to joblList index 0.
					JobId = joblList.get(arg2 - 2).getId();// 所点击的item的工作id
					startActivity(new Intent(getActivity(), JobDetailActivity2.class).putExtra("jobId", JobId));
				}
			}
		});
		myOnclick();
	}

	/**
	 * Wires the four filter tabs and the four theme tiles. Each tab first scrolls the list so the
	 * filter bar reaches the top when it is not there yet, then shows its popup and highlights the
	 * tab. Each popup item updates one filter field, resets to page 1 and reloads the list.
	 */
	public void myOnclick() {
		// 岗位的点击
		tv_job.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The version is built from its major number and the first digit after the dot, so
				// "4.4.2" gives 4.4 and "15" gives 15.0.
				// Only above 4.3 does the list scroll so the bar reaches the top before the popup
				// opens, because scrollListBy needs that API level.
				if ((Double.parseDouble(firstNum + "." + secondNum) > 4.3)
						&& arrivalTop == false) {
					// Example: with searchLayoutTop 400 and juli -150, because the header is
					// already 150 pixels up, the list scrolls 250 so the bar lands at the top.
					// When juli is 0, both branches scroll by the same amount.
					if (juli != 0) {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop + juli);
					} else {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop);
					}
				}
				// Dismissing first fires the shared dismiss listener, which resets every tab's
				// look before this tab is highlighted again.
				if (allJobPop.isShowing()) {
					allJobPop.dismiss();
				}
				// The reply arrives later and refills list_allJob, so the popup may open with the
				// current list and update once the data comes in.
				loadJobTypeData();
				switchStatus(tv_job, 1);
				allJobPop.showAsDropDown(v);

			}
		});
		// 岗位的item点击
		allJobPop.list_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected name and value are read before list_allJob is cleared; the next tab
				// click reloads it. Position 0 is the "all" entry, so newjobid becomes empty and
				// the job-type filter is dropped.
				allJobAdapter.setSelectedPosition(position);
				allJobPop.dismiss();
				tv_job.setText(list_allJob.get(position).getName());
				allJobTypeId = list_allJob.get(position).getValue();
				allJobTypeName = list_allJob.get(position).getName();
				list_allJob.clear();
				newjobid = allJobTypeId;
				defaultPage = 1;
				if (position == 0) {
					newjobid = "";
					getListData();
				} else {
					getListData();
				}

			}
		});
		// Works like the job-type tab but opens the settlement popup and fills it through
		// loadRiJieData.
		tv_rijie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Double.parseDouble(firstNum + "." + secondNum) > 4.3)
						&& arrivalTop == false) {
					if (juli != 0) {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop + juli);
					} else {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop);
					}
				}
				if (riJiePop.isShowing()) {
					riJiePop.dismiss();
				}

				loadRiJieData();
				switchStatus(tv_rijie, 1);
				riJiePop.showAsDropDown(v);

			}
		});
		// 日结的item点击
		riJiePop.list_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The values are read before clearing, just as in the job-type popup. Position 0
				// is the no-limit entry and clears newrijieid.
				riJieAdapter.setSelectedPosition(position);
				riJiePop.dismiss();
				tv_rijie.setText(list_riJie.get(position).getName());
				riJieTypeId = list_riJie.get(position).getValue();
				riJieTypeName = list_riJie.get(position).getName();
				list_riJie.clear();

				newrijieid = riJieTypeId;
				defaultPage = 1;
				if (position == 0) {
					newrijieid = "";

				}
				getListData();
			}
		});

		// 日期的点击
		tv_riqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date tab uses its own PopupWindow from showPopupwindow instead of a
				// SingleLevelPopupWindow.
				if ((Double.parseDouble(firstNum + "." + secondNum) > 4.3)
						&& arrivalTop == false) {
					if (juli != 0) {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop + juli);
					} else {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop);
					}
				}
				showPopupwindow(v);

				switchStatus(tv_riqi, 1);

			}
		});

		// 浏览最多的点击
		tv_liulanzuiduo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort tab scrolls the same way; its options are built locally by
				// loadLiuLanData, not fetched.
				if ((Double.parseDouble(firstNum + "." + secondNum) > 4.3)
						&& arrivalTop == false) {
					if (juli != 0) {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop + juli);
					} else {
						((ListView) home_listListView.getRefreshableView())
								.scrollListBy(searchLayoutTop);
					}
				}
				if (liuLanPop.isShowing()) {
					liuLanPop.dismiss();
				}
				// loadLiuLanData only appends, so the list is cleared first to keep the five
				// options from doubling on each open.
				list_liuLan.clear();
				loadLiuLanData();
				switchStatus(tv_liulanzuiduo, 1);
				liuLanPop.showAsDropDown(v);
			}
		});
		// 浏览最多的item点击
		liuLanPop.list_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen value, "1" to "5", becomes sort for the next request, and the list
				// restarts at page 1.
				liuLanAdapter.setSelectedPosition(position);
				liuLanPop.dismiss();
				tv_liulanzuiduo.setText(list_liuLan.get(position).getName());
				liuLanTypeId = list_liuLan.get(position).getValue();
				liuLanTypeName = list_liuLan.get(position).getName();
				list_liuLan.clear();
				defaultPage = 1;
				sort = liuLanTypeId;
				getListData();
			}
		});

		// themes图1的点击事件
		relative_layout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An action type of "7" adds url_join to the link, using "&" when the URL already
				// has a query and "?" otherwise. For example, "page?id=1" becomes
				// "page?id=1&cityId=…", and "page" becomes "page?cityId=…".
				String lian = "";
				if ("7".equals(themes.get(0).getActiontype())) {
					if (themes.get(0).getUrl().indexOf("?") != -1) {
						lian = "&" + DefineUtil.url_join;
					} else {
						lian = "?" + DefineUtil.url_join;
					}

				}
				startActivity(new Intent(getActivity(), WebxyActivity.class).putExtra("wbid", 3)
						.putExtra("url", themes.get(0).getUrl() + lian)
						.putExtra("titlename", themes.get(0).getName()).putExtra("isshare",
								themes.get(0).getIsshare())
						.putExtra("sharetitle", themes.get(0).getSharetitle())
						.putExtra("sharelogo", themes.get(0).getSharelogo())
						.putExtra("sharemark", themes.get(0).getShareremark())
						.putExtra("shareurl", themes.get(0).getShareurl()));

			}
		});

		// themes图2的点击事件
		relative_layout2.setOnClickListener(new OnClickListener() {
			// Same as the first tile, using themes index 1.
			@Override
			public void onClick(View v) {
				String lian = "";
				if ("7".equals(themes.get(1).getActiontype())) {
					if (themes.get(1).getUrl().indexOf("?") != -1) {
						lian = "&" + DefineUtil.url_join;
					} else {
						lian = "?" + DefineUtil.url_join;
					}

				}
				startActivity(new Intent(getActivity(), WebxyActivity.class).putExtra("wbid", 3)
						.putExtra("url", themes.get(1).getUrl() + lian)
						.putExtra("titlename", themes.get(1).getName())
						.putExtra("titlename", themes.get(1).getName()).putExtra("isshare",
								themes.get(1).getIsshare())

						.putExtra("sharetitle", themes.get(1).getSharetitle())
						.putExtra("sharelogo", themes.get(1).getSharelogo())
						.putExtra("sharemark", themes.get(1).getShareremark())
						.putExtra("shareurl", themes.get(1).getShareurl()));
			}
		});
		// themes图3的点击事件
		relative_layout3.setOnClickListener(new OnClickListener() {
			// Same as the first tile, using themes index 2.
			@Override
			public void onClick(View v) {
				String lian = "";
				if ("7".equals(themes.get(2).getActiontype())) {
					if (themes.get(2).getUrl().indexOf("?") != -1) {
						lian = "&" + DefineUtil.url_join;
					} else {
						lian = "?" + DefineUtil.url_join;
					}

				}
				startActivity(new Intent(getActivity(), WebxyActivity.class).putExtra("wbid", 3)
						.putExtra("url", themes.get(2).getUrl() + lian)
						.putExtra("titlename", themes.get(2).getName())
						.putExtra("titlename", themes.get(2).getName()).putExtra("isshare",
								themes.get(2).getIsshare())

						.putExtra("sharetitle", themes.get(2).getSharetitle())
						.putExtra("sharelogo", themes.get(2).getSharelogo())
						.putExtra("sharemark", themes.get(2).getShareremark())
						.putExtra("shareurl", themes.get(2).getShareurl()));
			}
		});
		// themes图4的点击事件
		relative_layout4.setOnClickListener(new OnClickListener() {
			// Same as the first tile, using themes index 3.
			@Override
			public void onClick(View v) {
				String lian = "";
				if ("7".equals(themes.get(3).getActiontype())) {
					if (themes.get(3).getUrl().indexOf("?") != -1) {
						lian = "&" + DefineUtil.url_join;
					} else {
						lian = "?" + DefineUtil.url_join;
					}

				}
				startActivity(new Intent(getActivity(), WebxyActivity.class).putExtra("wbid", 3)
						.putExtra("url", themes.get(3).getUrl() + lian)
						.putExtra("titlename", themes.get(3).getName())
						.putExtra("titlename", themes.get(3).getName()).putExtra("isshare",
								themes.get(3).getIsshare())

						.putExtra("sharetitle", themes.get(3).getSharetitle())
						.putExtra("sharelogo", themes.get(3).getSharelogo())
						.putExtra("sharemark", themes.get(3).getShareremark())
						.putExtra("shareurl", themes.get(3).getShareurl()));
			}
		});

	}

	/**
	 * Creates the date popup on first use, or after it was cleared, and otherwise shows the
	 * existing one if it is hidden. Cancel only dismisses it, so the checked dates stay. Confirm
	 * rebuilds workList from the checked cells and reloads page 1. Touching the popup's root view
	 * dismisses it and sets the field to null, so the next tap builds a new popup with a fresh
	 * date grid.
	 */
	protected void showPopupwindow(View v) {
		if (popupwindow_date == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_layout, null);
			popupwindow_date = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupwindow_date.setOutsideTouchable(true);
			popupwindow_date.setFocusable(true);// 获取焦点
			popupwindow_date.setOnDismissListener(dismissLsn);// 弹窗监听事件
			Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupwindow_date.dismiss();
				}
			});

			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The new selection replaces the old one completely. Placeholder cells are
					// included only if the adapter marks them checked.
					popupwindow_date.dismiss();
					workList.clear();
					List<DateFilter> list = dateFilterAdapter.getAdapterList();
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
			// A background drawable is what lets outside touches dismiss a PopupWindow on older
			// platform versions.
			popupwindow_date.setBackgroundDrawable(new BitmapDrawable());
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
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
	 * Fills the grid with the cells from getDate through a GirdViewAdapter, which is kept so the
	 * confirm button can read the checked state.
	 */
	private void InitGirdView(View view) {
		GridView gridView1 = (GridView) view.findViewById(R.id.gridView1);
		List<DateFilter> date = getDate();

		dateFilterAdapter = new GirdViewAdapter(date, "1");
		gridView1.setAdapter(dateFilterAdapter);
	}

	/**
	 * Builds the date cells: first dayForWeek minus 1 placeholder cells with the text "无", then 30
	 * dates in yyyy-MM-dd form from systemDate onward. Calendar counts Sunday as 1, so on a
	 * Wednesday (4) three placeholders come first and the first date lands at index 3.
	 */
	public List<DateFilter> getDate() {
		Calendar cal = Calendar.getInstance();

		// systemDate comes from getUserTime's asynchronous reply or its failure fallback. Until it
		// is set, device time is used.
		if (systemDate == null) {
			systemDate = new Date();
		}
		cal.setTime(systemDate);

		List<DateFilter> list = new ArrayList<DateFilter>();

		int dayForWeek = dayForWeek();
		for (int i = 0; i < dayForWeek - 1; i++) {
			DateFilter dateFilter = new DateFilter();
			dateFilter.date = "无";
			list.add(dateFilter);
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		for (int i = 0; i < 30; i++) {
			// The calendar is reset to systemDate after each step, so adding i gives exactly i
			// days after the start. The dates therefore run from day 0 to day 29 without adding
			// up.
			cal.add(Calendar.DATE, i);
			String time = df.format(cal.getTime());
			DateFilter dateFilter = new DateFilter();
			dateFilter.date = time;
			list.add(dateFilter);
			cal.setTime(systemDate);
		}
		return list;
	}

	/**
	 * Returns the weekday of systemDate as Calendar numbers it, Sunday 1 through Saturday 7.
	 * getDate makes sure systemDate is non-null before calling this.
	 */
	public int dayForWeek() {
		Calendar c = Calendar.getInstance();
		c.setTime(systemDate);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	// 网络状态变化
	public void onEventMainThread(NetEvent event) {
		// The greenrobot EventBus calls methods named onEventMainThread on the main thread, so the
		// net view can be updated directly. onDestroy unregisters this fragment.
		setNetState(event.isNet());
	}

	// 设置网络异常时所需的view
	public void setNetState(boolean netState) {
		// Offline shows the header's network notice, and tapping it opens the device settings.
		// Online hides it.
		if (netView != null) {
			netView.setVisibility(netState ? View.GONE : View.VISIBLE);
			netView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DefineUtil.startToSettings(getActivity());
				}
			});
		}
	}

	/**
	 * A location result resets paging and every filter value, saves the new address and
	 * coordinates to newlocationConfig, and reloads the city, banners, themes and badge. A result
	 * for code 123, which follows login, refreshes the user and the badge.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Baidu_GREQUEST_CODE && Activity.RESULT_OK == resultCode && data != null) {
			defaultPage = 1;
			Bundle bundle = data.getExtras();
			latitude = (String) bundle.get("latitude");
			longitude = (String) bundle.get("longitude");
			address = (String) bundle.get("address");
			Log.i("TAG", latitude);
			Log.i("TAG", longitude);
			Log.i("TAG", address);
			chooseCity.setText(address);// 替换定位城市地址
			SharedPreferences.Editor edit = newsp.edit();
			edit.putString("address", address);
			edit.putString("latitude", latitude);
			edit.putString("longitude", longitude);
			edit.commit();
			// The filter values are cleared so the new city's first page is not narrowed by
			// filters picked for the old location.
			sort = "";
			newjobid = "";
			newrijieid = "";
			workList.clear();
			getCityName();
			loadBannerData();
			loadThemes();
			if (TanluCApplication.getApplication().getUser_2() != null) {
				getUnreadMsgCount();
			}

		}
		// The login result carries no data, so only the result code is checked.
		if (requestCode == 123 && Activity.RESULT_OK == resultCode) {
			user = TanluCApplication.getApplication().getUser_2();// 获取全局蔘数user
			getUnreadMsgCount(); // 调用消息数目接口
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Ends the EventBus delivery of NetEvent to this fragment before it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("HomeFragment"); // 统计页面
		// The connect attempt runs on a new thread after a 100 ms pause. It happens only when a
		// token is stored and no connection has succeeded yet.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (imToken != null && !imToken.equals("") && !hasConnected) {
					connect(imToken);
				}
			}
		}.start();
		if (progress != null && progress.isShowing()) {
			progress.cancel();
		}

		// Once the registration prompt has been dismissed, the countdown stays stopped. Otherwise
		// a new timer resumes from DefineUtil.countTimeLong, which onTick keeps up to date. For
		// example, a pause with 12000 ms left resumes at 12000.
		if (DefineUtil.unShown)// 注册提示已不再显示
		{
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

		} else {
			countDownTimer = new MyCountDownTimer(DefineUtil.countTimeLong, 1000);
			countDownTimer.start();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeFragment");
		// Stopping the timer here leaves countTimeLong at the last remaining time, so onResume can
		// continue from it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

	}

	/**
	 * 此处是PopupwindowDismiss 监听
	 *
	 */
	class MyPopupDismissLsn implements OnDismissListener {

		/**
		 * One listener instance is shared by all four popups, so closing any of them returns all
		 * four tabs to their default arrow and grey text.
		 */
		@Override
		public void onDismiss() {
			switchStatus(tv_job, 0);
			switchStatus(tv_rijie, 0);
			switchStatus(tv_riqi, 0);
			switchStatus(tv_liulanzuiduo, 0);

		}

	}

	/**
	 * 控制一个textView的箭头图标与文字颜色
	 *
	 * @param type
	 *            0代表默认状态，1代表选中状态
	 */
	private void switchStatus(TextView tv, int type) {

		// Type 0 sets the default arrow and grey text, and type 1 sets the highlighted arrow and
		// green text. Any other value leaves the view unchanged.
		switch (type) {
		case 0:
			tv.setCompoundDrawables(null, null, nav_xiala_default, null);
			tv.setTextColor(Color.parseColor("#666666"));
			break;

		case 1:
			tv.setCompoundDrawables(null, null, nav_xiala, null);
			tv.setTextColor(Color.parseColor("#17AF69"));
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the job-type dictionary, using entry id 8 through Params.DictDictentry. On status 0
	 * it rebuilds list_allJob as the "all" entry followed by the server entries and refreshes the
	 * popup adapter. Any other status shows the server message, and a failure is only logged.
	 */
	private void loadJobTypeData() {

		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("entryid", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY, getActivity(),
				params.DictDictentry(jsonObject));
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
						List<JobType> list_allJob2 = JsonUtils.parseList(jobType, JobType.class);
						// The list is always non-null, so it is always cleared, which keeps
						// repeated loads from stacking entries.
						if (list_allJob != null) {
							// 先去掉之前的岗位数据
							list_allJob.clear();
						}
						list_allJob.add(allJobType);// 添加全部岗位对象
						list_allJob.addAll(list_allJob2);// 添加其他从网上得到的岗位集合
						allJobAdapter.notifyDataSetChanged();
					} else {

						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
	 * Fetches the settlement dictionary with entry id 9 and rebuilds list_riJie as the no-limit
	 * entry followed by the server entries. Both callbacks also close the loading dialog if one is
	 * showing.
	 */
	private void loadRiJieData() {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("entryid", 9);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY, getActivity(),
				params.DictDictentry(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (status.equals("0")) {
						String riJieTypes = jsonObject.get("list").toString();
						List<RiJieType> list_riJie2 = JsonUtils.parseList(riJieTypes,
								RiJieType.class);
						if (list_riJie != null) {
							// 先去掉之前的日结数据
							list_riJie.clear();
						}
						list_riJie.add(riJieType);
						list_riJie.addAll(list_riJie2);
						riJieAdapter.notifyDataSetChanged();
					} else {

						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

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

	/*
	 * 浏览最多的Type数据
	 */
	private void loadLiuLanData() {
		// 最多浏览
		LiuLanType liulan1 = new LiuLanType();
		// Five fixed sort options with values "1" to "5". They are appended without clearing, so
		// the tab click clears list_liuLan first.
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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// ---------------------此处开始自定义聊天方法----------------------------//
	private void connect(String token) {

		// Connects only when the current process name equals the package name, so any other
		// process of the same app skips the connection.
		if (getActivity().getApplicationInfo().packageName
				.equals(TanluCApplication.getCurProcessName(getActivity().getApplicationContext()))) {

			// The callbacks run for this connection attempt only. A success sets hasConnected and
			// rebuilds the badge, a rejected token triggers one refresh, and other errors are only
			// logged.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					// A rejected token triggers one fresh fetch per tap, and getRongYunToken
					// connects again once a new token arrives.
					if (!tokenRefetched) {
						tokenRefetched = true;
						getRongYunToken();
					}
					Log.d("LoginActivity", "--onTokenIncorrect");
				}

				@Override
				public void onSuccess(String userid) {
					hasConnected = true;
					totalUnreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
					// The badge shows 1 to 9 as a number, anything above 9 as "9+", and hides when
					// the total is 0. For example, 7 unread plus a msgnum of 5 gives 12, shown as
					// "9+".
					int total = totalUnreadCount + msgnum;
					if (total > 0 && total < 10) {
						tv_xiaoxishu.setVisibility(View.VISIBLE);
						tv_xiaoxishu.setText(total + "");
					} else if (total > 9) {
						tv_xiaoxishu.setVisibility(View.VISIBLE);
						tv_xiaoxishu.setText("9+");
					} else {
						tv_xiaoxishu.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}

	/**
	 * 获取融云token
	 */
	private void getRongYunToken() {
		// Requests a new messaging token. On status 0 it saves the token under imToken in the
		// "tanlu" preferences and connects with it if it is non-empty. Failures are only logged.
		HttpUtils http = new HttpUtils();
		String url;
		url = DefineUtil.getUriParam(DefineUtil.IM_GETTOKEN, getActivity());

		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {

					try {
						JSONObject json = new JSONObject(result);
						if (json.getString("status").equals("0")) {

							imToken = json.getString("token");
							mEditor.putString("imToken", imToken);
							mEditor.commit();
							if (imToken != null && !imToken.equals("")) {
								connect(imToken);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", msg);
			}
		});
	}

	/**
	 * 根据会话列表中的targetId获取对应的用户信息
	 */
	protected void getUserData(List<Conversation> conversationList) {
		// Builds one "&ids=" parameter for each conversation target. For example, targets a and b
		// give "&ids=a&ids=b", which is appended to the user-info URL.
		targeIds = new ArrayList<String>();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < conversationList.size(); i++) {
			String targetId = conversationList.get(i).getTargetId();
			String tid = "&ids=" + targetId;
			result.append(tid);

		}

		HttpUtils http = new HttpUtils();
		String url;
		url = DefineUtil.getUriParam(DefineUtil.IM_GETUSERINFO, getActivity()) + result.toString();

		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				imUserInfosBean = JsonUtils.parse(arg0.result, IMUserInfo.class);
				// On status 0, the users are added to imUserInfos, which is not cleared, and the
				// provider returns the first entry whose userid matches, or null if none does. The
				// conversation list then opens. Status 501 shows a notice and opens login with
				// code 123.
				if (imUserInfosBean.status.equals("0")) {
					imUserInfos.addAll(imUserInfosBean.userinfos);
					if (imUserInfos != null && imUserInfos.size() > 0) {
						// 设置用户具体信息提供者
						RongIM.setUserInfoProvider(new UserInfoProvider() {

							@Override
							public UserInfo getUserInfo(String userId) {
								UserInfo info;

								for (int i = 0; i < imUserInfos.size(); i++) {
									if (userId.equals(imUserInfos.get(i).userid)) {
										info = new UserInfo(imUserInfos.get(i).userid,
												imUserInfos.get(i).username,
												Uri.parse(imUserInfos.get(i).userico));
										return info;
									}
								}
								return null;
							}
						}, true);
					}
					Intent i = new Intent(getActivity(), ConversationListActivity.class);

					startActivity(i);

				} else if (imUserInfosBean.status.equals("501")) {
					Toast.makeText(getActivity(), "账号已在其他设备登陆,若非本人操作,请尽快修改密码1b", Toast.LENGTH_LONG).show();
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(i, 123);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 *
	 * 得到未读消息
	 */
	protected void getUnreadMsgCount() {
		// Fetches the server message count into msgnum and rebuilds the badge from it plus the
		// last instant-messaging unread count. It uses the same 1 to 9, "9+" and hidden rules as
		// the connect callback. Other statuses and failures leave the badge unchanged.
		HttpUtils http = new HttpUtils();

		String url = DefineUtil.getUriParam(DefineUtil.GET_UNREADMSGCOUNT, getActivity());

		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String status = JsonMsg.getStatus(arg0.result);
				if ("0".equals(status)) {
					JSONObject json;
					try {
						json = new JSONObject(arg0.result);
						msgnum = json.getInt("msgnum");
						int total = totalUnreadCount + msgnum;
						if (total > 0 && total < 10) {
							tv_xiaoxishu.setVisibility(View.VISIBLE);
							tv_xiaoxishu.setText(total + "");
						} else if (total > 9) {
							tv_xiaoxishu.setVisibility(View.VISIBLE);
							tv_xiaoxishu.setText("9+");
						} else {
							tv_xiaoxishu.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * Fetches the server time as a millisecond string and stores it in systemDate for the date
	 * grid. Formatting and parsing with the seconds pattern drops the milliseconds, so
	 * 12:00:05.123 becomes 12:00:05.000. A failed request falls back to device time, while a JSON
	 * or parse error leaves systemDate as it was.
	 */
	public void getUserTime() {
		HttpUtils http = new HttpUtils();

		String url = DefineUtil.getUriParam(DefineUtil.USER_GETTIME, getActivity());

		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
				systemDate = new Date();// 获取时间失败返回系统时间
			}
		});
	}

	/**
	 * Countdown used to prompt guests. Each tick saves the remaining time into
	 * DefineUtil.countTimeLong so a later onResume can continue from it. When it finishes with no
	 * signed-in user, it sets up the registration dialog, creating it only once. Either button
	 * sets DefineUtil.unShown, which stops later countdowns, and the positive button also opens
	 * login with request code 123.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			DefineUtil.countTimeLong = millisUntilFinished;
		}

		@Override
		public void onFinish() {
			User user_login = tanluapplication.getUser_2();

			if (user_login == null) {
				if (user_AlertDialog == null) {
					user_AlertDialog = new Reg_user_AlertDialog(getActivity(), false);
				}
				user_AlertDialog.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						countDownTimer.cancel();

						user_AlertDialog.dismiss();

						DefineUtil.unShown = true;
						startActivityForResult(new Intent(getActivity(), LoginActivity.class), 123);

					}
				});
				user_AlertDialog.setNegativeButton(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						user_AlertDialog.dismiss();
						DefineUtil.unShown = true;
					}
				});

			}

		}
	}
}
