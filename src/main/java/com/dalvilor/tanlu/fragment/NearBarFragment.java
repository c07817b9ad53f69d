/*
 * Shows a logged-in student's jobs in a pull-to-refresh list split into five status tabs, with a
 * strip of recent dates that filters the waiting-to-start tab. workStatus picks the loader: 2 goes
 * through getWaitWork with the chosen day, and every other value goes through getWaitSign. Both
 * loaders add parsed StuWork rows to list_new, which the StuWorkAdapter shows after setDate. page
 * is shared by all loaders: tab switches, pull-down, onResume and refreshDate reset it to
 * defaultPage, pull-up raises it, and a failed or non-zero-status reply lowers it by one when it
 * is above the first page. getResumeDateForRecent loads the dates and setWorkDate rebuilds the
 * strip, whose taps set choiceDate and reload; a popup from the plus icon opens signing in or code
 * scanning, and sends users with no stored user to LoginActivity first.
 */
package com.dalvilor.tanlu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.CaptureActivity;
import com.dalvilor.tanlu.activity.LoginActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.activity.StuSomeWorkDetailsActivity;
import com.dalvilor.tanlu.activity.UserSignActivity;
import com.dalvilor.tanlu.adapter.StuWorkAdapter;
import com.dalvilor.tanlu.adapter.Work_GridViewAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.RecommendJobs;
import com.dalvilor.tanlu.bean.ResumeDateForThirty;
import com.dalvilor.tanlu.bean.StuWork;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.ScrollListenerHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearBarFragment extends Fragment implements View.OnClickListener{
	/**
	 * Page number sent with every list request; the success handlers clear list_new only when it
	 * is 1, so any reset to defaultPage makes the next reply replace the list instead of appending
	 * to it.
	 */
	public int page=1;//全局的页码
	/**
	 * Lower bound for page: the rollback after a failed request never takes page below this value.
	 */
	private int defaultPage=1;//默认首页的页码
	/**
	 * Turned false by the first status 501 reply and never set back to true in this class; after
	 * that, each further 501 clears the stored user and the saved username instead of opening
	 * LoginActivity again.
	 */
	private boolean isLogin=true;//登录失败的标志
	private int count=1;//显示时间
	/**
	 * Starts at 1 and becomes 2 after initView's first logged-in load, so that load runs at most
	 * once per fragment instance.
	 */
	private int countView=1;//视图显示到时候的标志
	private CustomProgress progress;// 进度条
	/**
	 * Selected tab: 1 waiting to sign, 2 waiting to start work, 3 waiting for pay, 4 waiting for
	 * evaluation, 5 all jobs. The refresh handlers and loaders branch on it, and because it starts
	 * at 2, the waiting-to-start tab is the one loaded first.
	 */
	public int workStatus=2;//当前工作的状态
	private TanluCApplication tanluApplication;
	/**
	 * onCreateView hands back the cached rootView, so onViewCreated can run again on views that
	 * are already set up; this flag limits initView, and with it the list header and listeners, to
	 * the first call.
	 */
	private boolean mHasLoadedOnce= false;//防止第二次切换时重复加载数据

	private PullToRefreshListView mLv;//我的工作列表
	private StuWorkAdapter adapter;//列表内容的adpter
	private List<RecommendJobs.Job> list;//工作列表内容
	/**
	 * Given to the StuWorkAdapter constructor; the loaders only clear this same list and append to
	 * it, then call setDate.
	 */
	private List<StuWork> list_new;//解析后的工作列表
	private Button left_icon;//返回按钮
	private TextView tv_all,tv_sign_up,tv_work,tv_read_pay,tv_evaluate,tv_no_work_reason,tv_jianzhi;
	private TextView tv_login,tv_chose_date;
	private LinearLayout layout_wait_work_container;//待上岗的工作的容器
    private LinearLayout layout_no_work_container;//待上岗的没有工作的容器

	private ScrollListenerHorizontalScrollView hs_date_ss;//30天的布局
	private LinearLayout ll_date_container;//内部的布局类
	private ImageView iv_right,iv_left;//向右、左拉的小三角
	private int choicePosition=-1;
	/**
	 * Holds one check box per entry of resumeDateList, in the same order, so an index in one list
	 * names the same day in the other.
	 */
	private List<CheckBox> chList;//30天的CheckBox
	/**
	 * Null until a day is tapped, and set back to null by the work tab; otherwise it holds the
	 * yyyy-MM-dd text that getWaitWork sends as workdate.
	 */
	private String choiceDate;//被选中的日期
	private List<ResumeDateForThirty> listDate_all;//30天日期对象的集合

	private View line1,line2,line3,line4,line5;
	private LinearLayout ll_no_login,ll_login;//没有登录、已经登录的布局
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private View rootView;

	private User user;
	private ImageView right_icon_code;//右面的按钮，用来扫二维码
	private TextView tv_scande_code,tv_current_sign;//扫码，当前签到
	private PopupWindow popupWindow;
	/**
	 * Replaced on each successful date request; setWorkDate and setOnclik read it with the same
	 * index they use for chList.
	 */
	private List<ResumeDateForThirty> resumeDateList;//30天的日期
	private Work_GridViewAdapter work_gridviewadapter;

    //Fragment与Activity通讯
    public interface OnHeadlineSelectedListener {
        /**
         * Called with 0 when tv_jianzhi in the list header is tapped.
         */
        public void onArticleSelected(int position);
    }
    /**
     * Set in onAttach from the host activity.
     */
    private OnHeadlineSelectedListener mCallback;

    private static final int SCANNIN_GREQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once and kept in rootView. When the fragment's view is built
        // again, the same view is returned after it is removed from its old parent, because
        // Android refuses to add a view that still has a parent.
        if (rootView==null) {
            rootView=inflater.inflate(R.layout.activity_stu_work,null);
        }
        ViewGroup group= (ViewGroup) rootView.getParent();
        if (group!=null){
            group.removeView(rootView);
        }
        return rootView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tanluApplication = (TanluCApplication) getActivity().getApplication();
        // The user is read each time a view is created, before the one-time setup runs, so
        // initView decides between the login prompt and the list using the current login.
        user = tanluApplication.getUser_2();
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
            list = new ArrayList<RecommendJobs.Job>();
            list_new = new ArrayList<StuWork>();
            initView(view);
        }
    }

    private void initView(View view)
    {
        // Wires the title bar, the five status tabs, the list with its date-filter header and
        // pull-to-refresh, then picks the layout for the login state.
        ImageView right_icon= (ImageView) view.findViewById(R.id.right_icon);
        right_icon.setVisibility(View.VISIBLE);
        right_icon.setImageResource(R.drawable.jia_ico);
        right_icon.setOnClickListener(this);// 为+绑定点击事件
        TextView mTitle= (TextView) view.findViewById(R.id.title);//标题文字
        mTitle.setText("工作");
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(15);
        ImageView mLeftIcon= (ImageView) view.findViewById(R.id.left_icon);
        mLeftIcon.setVisibility(View.GONE);//隐藏返回按钮

        tv_sign_up=(TextView) view.findViewById(R.id.tv_sign_up);
        tv_work=(TextView) view.findViewById(R.id.tv_work);
        tv_read_pay=(TextView) view.findViewById(R.id.tv_read_pay);
        tv_evaluate=(TextView) view.findViewById(R.id.tv_evaluate);
        tv_all=(TextView) view.findViewById(R.id.tv_all);

        tv_sign_up.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_read_pay.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_all.setOnClickListener(this);

        line1=(View) view.findViewById(R.id.line1);
        line2=(View) view.findViewById(R.id.line2);
        line3=(View) view.findViewById(R.id.line3);
        line4=(View) view.findViewById(R.id.line4);
        line5=(View) view.findViewById(R.id.line5);

        ll_no_login=(LinearLayout) view.findViewById(R.id.ll_no_login);
        ll_login=(LinearLayout) view.findViewById(R.id.ll_login);
        shared = getActivity().getSharedPreferences("tanlu", Context.MODE_PRIVATE);
        mEditor = shared.edit();
        tanluApplication= (TanluCApplication) getActivity().getApplication();
        mLv= (PullToRefreshListView) view.findViewById(R.id.mlv);//找到listView

        tv_login=(TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        adapter=new StuWorkAdapter(list_new,this);
        // The date strip is added as a list header so it scrolls with the jobs. InitWeekday_Filter
        // must run before any loader, because getWaitWork and getWaitSign write to views it finds.
        View headerview= View.inflate(getActivity(), R.layout.stu_work_date_filter, null);//头部加入时间筛选器
        mLv.getRefreshableView().addHeaderView(headerview,null,true);
        InitWeekday_Filter(headerview);
        // The header is added before setAdapter, the order that older ListView versions require.
        mLv.setAdapter(adapter);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 跳转到详情页
                // isFastClick filters out rapid repeat taps, so one quick double tap does not open
                // the details screen twice.
                if(ClickHelperUtils.isFastClick()){
                    Log.i("TAG", "快速点击了");
                } else {
                    Log.i("TAG", "慢点击了");
                    // Position 1 is the date-filter header. A job row at position p maps to data
                    // index p-2, so position 2 opens the first job in the adapter's list.
                    if(position!=1){
                        Intent intent=new Intent(getActivity(),StuSomeWorkDetailsActivity.class);
                        List<StuWork> datas=adapter.getDataList();
                        StuWork job=datas.get(position-2);//listview含有头部，所以多出了一个position
                        String resumeid=job.getResumeid();
                        String jobId=job.getJobid();
                        intent.putExtra("resumeid", resumeid);
                        intent.putExtra("jobId", jobId);
                        startActivity(intent);
                    }
                }
            }
        });


        //设置上拉加载更多和下拉刷新
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        // BOTH turns on two gestures: pull-down reloads the current tab from page 1, and pull-up
        // asks for the next page; both pick the loader by workStatus, the same way the tab clicks
        // do.
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                page=defaultPage;
                if(workStatus==2){
                    getWaitWork(choiceDate);
                }else{
                    getWaitSign();
                }
                // On the all tab the date-filter container is hidden again, as getWaitSign's
                // success handler also does.
                if(workStatus==5){
                    layout_wait_work_container.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载更多
                // page is raised before the request goes out, and the loader lowers it again if
                // the request fails or the status is not 0. For example, a failed pull-up for page
                // 3 leaves page at 2, so the next pull-up asks for 3 again.
                page++;
                if(workStatus==2){
                    getWaitWork(choiceDate);
                }else{
                    getWaitSign();
                }
            }
        });

        //设置是否已经登录
        if(user==null){
            ll_no_login.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }else{
            ll_no_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            // First logged-in load: page 1 of waiting jobs with no day chosen, because choiceDate
            // is still null, together with the date strip; it also shows the header container used
            // by the waiting tab.
            if(countView==1){
                getWaitWork(choiceDate);
                getResumeDateForRecent(1);//获取近30天的日期
                layout_wait_work_container.setVisibility(View.VISIBLE);
                count=1;
                countView=2;
            }
        }
    }
    /**
     * 初始化星期筛选
     */

    private void InitWeekday_Filter(View headerview) {
        listDate_all=new ArrayList<ResumeDateForThirty>();
        // Finds the header views that the loaders and setWorkDate write to; the wait-work
        // container starts hidden and is made visible only for workStatus 2.
        layout_wait_work_container=(LinearLayout) headerview.findViewById(R.id.layout_wait_work_container);
        layout_no_work_container=(LinearLayout) headerview.findViewById(R.id.layout_no_work_container);
        tv_no_work_reason=(TextView) headerview.findViewById(R.id.tv_no_work_reason);
        tv_jianzhi= (TextView) headerview.findViewById(R.id.tv_jianzhi);
        tv_jianzhi.setOnClickListener(this);
        layout_wait_work_container.setVisibility(View.GONE);
        tv_chose_date= (TextView) headerview.findViewById(R.id.tv_chose_date);
        iv_left= (ImageView) headerview.findViewById(R.id.iv_left);
        iv_right= (ImageView) headerview.findViewById(R.id.iv_right);
        hs_date_ss= (ScrollListenerHorizontalScrollView) headerview.findViewById(R.id.hs_date_ss);
        ll_date_container= (LinearLayout) headerview.findViewById(R.id.ll_date_container);
        // Starts empty; setWorkDate clears and refills it each time dates arrive.
        chList=new ArrayList<CheckBox>();

    }
    //更新数据的方法
    public void setDate()
    {
        // Called after list_new has changed so the adapter redraws the rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each status tab resets page to defaultPage, sets workStatus, starts its load and
        // highlights its own underline and label; only the work tab shows the date-filter
        // container.
        switch (v.getId()) {
            case R.id.right_icon:
                showPopUs(v);
                break;
            case R.id.tv_sign_up:
                page=defaultPage;
                workStatus=1;
                getWaitSign();
                setViewColor(line1,tv_sign_up);
                layout_wait_work_container.setVisibility(View.GONE);
                break;
            case R.id.tv_work:
                // Re-entering the work tab drops any chosen day, so the job request goes without a
                // workdate and the date strip is loaded again.
                choiceDate=null;
                choicePosition=-1;
                page=defaultPage;
                workStatus=2;
                getResumeDateForRecent(1);
                count=1;
                setViewColor(line2,tv_work);
                layout_wait_work_container.setVisibility(View.VISIBLE);
                getWaitWork(choiceDate);
                break;
            case R.id.tv_read_pay:
                page=defaultPage;
                workStatus=3;
                getWaitSign();
                setViewColor(line3,tv_read_pay);
                layout_wait_work_container.setVisibility(View.GONE);
                break;
            case R.id.tv_evaluate:
                page=defaultPage;
                workStatus=4;
                getWaitSign();
                setViewColor(line4,tv_evaluate);
                layout_wait_work_container.setVisibility(View.GONE);
                break;
            case R.id.tv_all:
                page=defaultPage;
                workStatus=5;
                getWaitSign();
                setViewColor(line5,tv_all);
                layout_wait_work_container.setVisibility(View.GONE);
                break;
            case R.id.tv_login:
                startActivityForResult(new Intent(getActivity(),LoginActivity.class), 1);
                break;
            case R.id.tv_jianzhi:
                // Asks the host activity to switch to its first page, through the callback set in
                // onAttach.
                mCallback.onArticleSelected(0);
                break;
            case R.id.tv_current_sign:
                // The user is read again because a login may have happened since onResume. With no
                // user, LoginActivity opens with request code 1, and onActivityResult handles its
                // reply.
                user=tanluApplication.getUser_2();
                if (user != null) {
                    //当前签到
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserSignActivity.class);
                    startActivity(intent);
                }else {
                    startActivityForResult(new Intent(getActivity(),LoginActivity.class), 1);
                }
                // The popup is closed and dropped after either item, so the next tap on the plus
                // icon builds a new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            case R.id.tv_scande_code:
                user=tanluApplication.getUser_2();
                if (user != null) {
                    //扫一扫二维码code
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                }else {
                    startActivityForResult(new Intent(getActivity(),LoginActivity.class), 1);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            default:
                break;
        }
    }
    /**
     * 新弹出窗口
     */
    private void showPopUs(View v) {
        // A new popup is built on each call and shown below the plus icon; passing true as the
        // last argument makes it focusable, and both of its items send their clicks back to this
        // fragment's onClick.
        View popupWindow_view = getActivity().getLayoutInflater().inflate(
                R.layout.pop_sign_layout, null);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(v);
        //扫码按钮和当前签到
        tv_scande_code = (TextView)popupWindow_view.findViewById(R.id.tv_scande_code);
        tv_current_sign = (TextView)popupWindow_view.findViewById(R.id.tv_current_sign);

        tv_scande_code.setOnClickListener(this);
        tv_current_sign.setOnClickListener(this);

        // A touch that reaches the popup's root view closes it; returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    //判断显示被选中的按钮
    public void setViewColor(View view, TextView tv)
    {
        // All five underlines go back to the idle grey and all five labels to the idle text
        // colour, then the given pair is coloured green; view and tv must come from the same tab
        // so the highlight matches.
        line1.setBackgroundColor(Color.parseColor("#f8f8f8"));;
        line2.setBackgroundColor(Color.parseColor("#f8f8f8"));;
        line3.setBackgroundColor(Color.parseColor("#f8f8f8"));;
        line4.setBackgroundColor(Color.parseColor("#f8f8f8"));;
        line5.setBackgroundColor(Color.parseColor("#f8f8f8"));;
        view.setBackgroundColor(Color.parseColor("#14ae67"));
        tv_sign_up.setTextColor(Color.parseColor("#666666"));
        tv_work.setTextColor(Color.parseColor("#666666"));
        tv_read_pay.setTextColor(Color.parseColor("#666666"));
        tv_evaluate.setTextColor(Color.parseColor("#666666"));
        tv_all.setTextColor(Color.parseColor("#666666"));
        tv.setTextColor(Color.parseColor("#14ae67"));

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled. A sign extra of "1" marks a cancelled return and
        // changes nothing; any other value, including a missing extra, reloads the current tab for
        // the user that is now stored.
        if (resultCode == Activity.RESULT_OK) {
            String sign = data.getStringExtra("sign");
            if(!"1".equals(sign)){//取消返回的时
                user=tanluApplication.getUser_2();
                rootView.setVisibility(View.VISIBLE);
                // The waiting tab also reloads the date strip, because a user who just logged in
                // has no dates shown yet.
                if(workStatus==2){
                    getWaitWork(choiceDate);
                    getResumeDateForRecent(1);
                }else{
                    getWaitSign();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NearBarFragment"); //统计页面
        // Reloads page 1 of the current tab on every resume while a user is stored, and switches
        // between the login prompt and the list. It depends on onViewCreated having already set
        // tanluApplication and the views, which the fragment lifecycle does before onResume.
        user=tanluApplication.getUser_2();
        if(user!=null){
            page=defaultPage;
            if(workStatus==2){
                getWaitWork(choiceDate);
                layout_wait_work_container.setVisibility(View.VISIBLE);
            }else{
                getWaitSign();
            }
            ll_no_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
        }else{
            ll_no_login.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity becomes the callback when it implements
            // OnHeadlineSelectedListener; a failed cast is ignored and mCallback keeps its
            // previous value.
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so the analytics library
        // can measure the time spent on this screen.
        MobclickAgent.onPageEnd("NearBarFragment"); //统计页面结束
    }
    //刷新数据

    public void refreshDate(){
        // Public way for other code to reload the current tab from the first page; it leaves the
        // date strip as it is.
        Log.i("TAG", "状态："+workStatus);
        page=defaultPage;
        if(workStatus==2){
            getWaitWork(choiceDate);
        }else{

            getWaitSign();
        }

    }

    /**
     * 获取近30天的日期
     *
     * @param count
     */
    public void getResumeDateForRecent(int count) {
        // Requests the recent work dates. A reply with status "0" stores the parsed "dates" array
        // in resumeDateList and rebuilds the strip; any other status, or a failure, only hides the
        // progress dialog.
        HttpUtils http = new HttpUtils();// 创建

        // 设置参数
        String url=DefineUtil.getUriParam(
                DefineUtil.STU_GET_RESUMEDATEBYRECENT,
                getActivity());

        // Cached GET replies expire after 1000*10 = 10000 milliseconds, so repeating the same URL
        // within ten seconds may be answered from the cache.
        http.configCurrentHttpCacheExpiry(1000 * 10);
        // All loaders share one CustomProgress: it is created on first use and shown again later,
        // and each callback cancels it if it is showing, so when two requests run at once the
        // first one to finish hides it.
        if(progress==null){
            progress = CustomProgress
                    .show(getActivity(), "正在加载数据...", true);
        }else{
            progress.show();
        }
        Log.i("TAG", "30天"+url);
        // 发出请求
        http.send(HttpRequest.HttpMethod.GET,
                url,// 字符串路径
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(progress!=null&&progress.isShowing()){
                            progress.cancel();
                        }
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if(progress!=null&&progress.isShowing()){
                            progress.cancel();
                        }
                        String status=JsonMsg.getStatus(responseInfo.result);
                        if("0".equals(status)){
                            Log.i("TAG", "30天1"+responseInfo.result);
                            String array=JsonMsg.getJsonArray(responseInfo.result, "dates");
                            resumeDateList=JsonUtils.parseList(array, ResumeDateForThirty.class);
                            setWorkDate();
                        }
                    }

                });

    }

    public void setWorkDate() {
        // Rebuilds the date strip from resumeDateList and requires the previous date request to
        // have filled it. Old check boxes are removed so repeated loads do not pile up, then one
        // inflated ch_box per date is added with its day-of-month label, and each box sends its
        // clicks to setOnclik.
        if (chList != null) {
            chList.clear();
        }
        //清除上次加入的日期，避免重复显示
        ll_date_container.removeAllViews();
        for (int i = 0; i < resumeDateList.size(); i++) {
            CheckBox tv= (CheckBox) getActivity().getLayoutInflater().inflate(R.layout.ch_box,ll_date_container,false);
            ResumeDateForThirty resumeDateForThirty = resumeDateList.get(i);
            tv.setText(setDateFormatday(resumeDateForThirty.date));
            ll_date_container.addView(tv);
            count=i;
            chList.add(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnclik(v);
                }
            });

        }
        // With no dates the strip stays empty, and the selected-date label and scroll listeners
        // are left unchanged.
        if (chList.isEmpty()) {
            return;
        }
        // The first day is shown as checked and its month, day and weekday go into tv_chose_date.
        // This changes only the display: choiceDate keeps its value until a box is tapped.
        CheckBox textView = chList.get(0);
        textView.setChecked(true);
        textView.setTextColor(Color.parseColor("#ffffff"));
        ResumeDateForThirty date_first = resumeDateList.get(0);
        tv_chose_date.setText(setDateFormatMonth(date_first.date)+" "+getWeekOfDate(date_first.date));
        hs_date_ss.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch starts the scroll view's stop watcher, whose callbacks below show or
                // hide the arrows; returning false lets the scroll go on as normal.
                hs_date_ss.startScrollerTask();
                return false;
            }
        });

        // At the right edge only the right arrow is hidden, at the left edge only the left one,
        // and in between both show, so the arrows point to where more days lie.
        hs_date_ss.setOnScrollStopListner(new ScrollListenerHorizontalScrollView.OnScrollStopListner() {

            @Override
            public void onScrollToRightEdge() {
                iv_right.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollToMiddle() {
                iv_right.setVisibility(View.VISIBLE);
                iv_left.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollToLeftEdge() {
                iv_left.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollStoped() {
            }
        });
    }
    //显示日
    public String setDateFormatday(String str)
    {
        // str must be epoch milliseconds written as a decimal number, otherwise Long.valueOf
        // throws NumberFormatException. The result is the two-digit day in the device's default
        // time zone; for example, the 5th gives "05".
        SimpleDateFormat sdf=new SimpleDateFormat("dd");
        Long dataStr=Long.valueOf(str);
        Date date=new Date(dataStr);
        return sdf.format(date);
    }
    //显示月日
    public String setDateFormatMonth(String str)
    {
        // Same input rule as setDateFormatday; the pattern MM月dd日 turns March 5th into 03月05日.
        SimpleDateFormat sdf=new SimpleDateFormat("MM月dd日");
        Long dataStr=Long.valueOf(str);
        Date date=new Date(dataStr);
        return sdf.format(date);
    }
    //显示年月日
    public String dateToStr(String dateStr){
        // Produces the yyyy-MM-dd text stored in choiceDate; format takes the Long directly
        // because DateFormat treats a Number as milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Long time=Long.valueOf(dateStr);
        String d = format.format(time);
        return d;
    }

    public static String getWeekOfDate(String date_str) {

        SimpleDateFormat dateFm = new SimpleDateFormat("HH:mm");
        // Static because it reads no fragment state; the argument follows the same
        // epoch-millisecond rule as the other date helpers.
        Long dataStr = Long.valueOf(date_str);
        Date date = new Date(dataStr);
        String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index
        // from 0 to 6 into weekDaysName. A Wednesday gives 4-1=3, which is 星期三.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }

    //点击改变
    public void setOnclik(View view)
    {

        //全部成为未选中状态
        for(int i=0;i<chList.size();i++)
        {
            // Every box is first set to unchecked with dark text. This also undoes the toggle a
            // CheckBox makes on its own click, so tapping the day that is already chosen leaves it
            // checked, and exactly one day ends up checked.
            CheckBox textView=chList.get(i);
            textView.setChecked(false);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        for(int i=0;i<chList.size();i++)
        {
            CheckBox textView=chList.get(i);
            // View does not override equals, so this is an identity match that finds the index i
            // of the tapped box; i is also the index of its date in resumeDateList.
            if(textView.equals(view))
            {
                textView.setChecked(true);
                textView.setTextColor(Color.parseColor("#ffffff"));
                // The picked date is kept in choiceDate as yyyy-MM-dd, which pull-to-refresh,
                // onResume and refreshDate send too.
                choiceDate=dateToStr(resumeDateList.get(i).date);
                // A new day starts again from the first page, so its reply replaces the rows of
                // the previous day.
                page=defaultPage;
                getWaitWork(choiceDate);
                tv_chose_date.setText(setDateFormatMonth(resumeDateList.get(i).date)+" "+getWeekOfDate(resumeDateList.get(i).date));
                break;
            }
        }


    }


    /**
     * 根据当前状态获取工作列表（待签约、待支付、待评价、全部）
     *
     */
    public void getWaitSign() {
        // Loader for tabs 1, 3, 4 and 5. It hides the empty-list container, builds a JSON with
        // page, a page size of 10 and the current time, and passes it through
        // Params.AccountRedpacket into the endpoint that workStatus selects, setting that tab's
        // empty-list text before the request goes out.
        if(layout_no_work_container!=null){
            layout_no_work_container.setVisibility(View.GONE);
        }
        Params p = new Params();
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", 10);
            json.put("date", new Date());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();// 创建
        // 设置参数
        String url="";
        // Only 1, 3, 4 and 5 set a URL here; every caller sends workStatus 2 to getWaitWork
        // instead.
        if(workStatus==1){
            url = DefineUtil.getUriParam(
                    DefineUtil.STU_WAIT_SIGN_STRING,
                    getActivity(), p.AccountRedpacket(json));
            tv_no_work_reason.setText("没有待签约的工作");
        }else if(workStatus==3){
            url = DefineUtil.getUriParam(
                    DefineUtil.STU_WAIT_WORK_PAY,
                    getActivity(), p.AccountRedpacket(json));
            tv_no_work_reason.setText("没有待支付的工作");
        }else if(workStatus==4){
            url = DefineUtil.getUriParam(
                    DefineUtil.STU_WAITE_VALUATE_LIST,
                    getActivity(), p.AccountRedpacket(json));
            tv_no_work_reason.setText("没有待评价的工作");
        }else if(workStatus==5){
            url = DefineUtil.getUriParam(
                    DefineUtil.STU_ALL_JOBS,
                    getActivity(), p.AccountRedpacket(json));
            tv_no_work_reason.setText("您还没有找过兼职呢");
        }

        http.configCurrentHttpCacheExpiry(1000 * 10);
        if(progress==null){
            progress = CustomProgress
                    .show(getActivity(), "正在加载数据...", true);
        }else{
            progress.show();
        }
        // 发出请求
        http.send(HttpRequest.HttpMethod.GET,
                url,// 字符串路径
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        // 转化成对象
                        List<StuWork> newData=new ArrayList<StuWork>();
                        // With status "0", the "joblist" array is parsed and each row is stamped
                        // with workStatus as text, using its value when the reply arrives. Page 1
                        // replaces list_new and later pages append to it; if the list is still
                        // empty afterwards, the no-work container appears.
                        String status=JsonMsg.getStatus(responseInfo.result);
                        if("0".equals(status)){
                            String jsMethord = JsonMsg.getJsonArray(responseInfo.result, "joblist");
                            newData=JsonUtils.parseList(jsMethord, StuWork.class);
                            for (int i=0;i<newData.size();i++){
                                newData.get(i).setWorkStatus(workStatus+"");
                            }
                            if(page==1){
                                list_new.clear();
                            }
                            list_new.addAll(newData);
                            if(list_new.size()==0){
                                layout_no_work_container.setVisibility(View.VISIBLE);
                            }
                            setDate();
                            // The all tab hides the date-filter container after every successful
                            // load, matching the pull-down handler.
                            if(workStatus==5){
                                layout_wait_work_container.setVisibility(View.GONE);
                            }
                        }else if("501".equals(status)){//信息已经重置
                            if(isLogin){
                                isLogin=false;
                                Toast.makeText(getActivity(), JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_LONG).show();
                                startActivityForResult(new Intent(getActivity(),LoginActivity.class), 1);
                            }else{
                                tanluApplication.setUser(null);
                                mEditor.putString("username", null);//清除保存的用户名
                                mEditor.commit();
                            }
                        }else{
                            String msg = JsonMsg.getMsg(responseInfo.result);
                            Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
                        }
                        // Any status other than "0" undoes the pull-up's page increment, e.g. page
                        // 4 goes back to 3; page 1 is left as it is.
                        if(!"0".equals(status)&&page>defaultPage){
                            page--;
                        }
                        if(progress!=null&&progress.isShowing()){
                            progress.cancel();
                        }
                        // onRefreshComplete runs whatever the outcome, so the pull header always
                        // closes.
                        mLv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(progress!=null&&progress.isShowing()){
                            progress.cancel();
                        }
                        Toast.makeText(getActivity(), "网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
                        // A network failure lowers page in the same way, so the next pull-up asks
                        // for the page that failed.
                        if(page>defaultPage){
                            page--;
                        }
                        mLv.onRefreshComplete();
                    }
                });

    }
    public void getWaitWork(String date) {
        // Loader for the waiting-to-start tab. It uses layout_no_work_container without a null
        // check, so InitWeekday_Filter must already have run.
        layout_no_work_container.setVisibility(View.GONE);
        Params p = new Params();
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", 10);
            // When date is null, org.json's put removes the key, so the first load and a return to
            // the work tab ask with no day filter.
            json.put("workdate", date);
            json.put("date", new Date());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_no_work_reason.setText("没有待上岗的工作");
        HttpUtils http = new HttpUtils();// 创建
        String url = DefineUtil.getUriParam(
                DefineUtil.STU_WAIT_WORK_STRING,
                getActivity(), p.AccountRedpacket(json));

        // The ten-second GET cache applies here too; reloading the same page and day within that
        // time may return the cached list.
        http.configCurrentHttpCacheExpiry(1000 * 10);
        if(progress==null){
            progress = CustomProgress
                    .show(getActivity(), "正在加载数据...", true);
        }else{
            progress.show();
        }
        // 发出请求
        http.send(HttpRequest.HttpMethod.GET,
                url,// 字符串路径
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        Log.i("TAG", "待上岗:" + responseInfo.result);
                        // 转化成对象
                        List<StuWork> newData=new ArrayList<StuWork>();
                        String status=JsonMsg.getStatus(responseInfo.result);
                        // Handled as in getWaitSign, except that rows are always stamped "2"
                        // whatever workStatus holds when the reply arrives, and the all-tab
                        // container rule does not apply.
                        if("0".equals(status)){
                            String jsMethord = JsonMsg.getJsonArray(responseInfo.result, "joblist");
                            newData = JsonUtils.parseList(jsMethord, StuWork.class);
                            for (int i=0;i<newData.size();i++){
                                newData.get(i).setWorkStatus("2");
                            }
                            if(page==1){
                                list_new.clear();
                            }
                            list_new.addAll(newData);
                            if(list_new.size()==0){
                                layout_no_work_container.setVisibility(View.VISIBLE);
                            }
                            setDate();
                        }else if("501".equals(status)){//信息已经重置

                            // The same 501 handling as getWaitSign, and it shares the isLogin
                            // flag, so only one login prompt opens across both loaders.
                            if(isLogin){
                                isLogin=false;
                                Toast.makeText(getActivity(), JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_LONG).show();
                                startActivityForResult(new Intent(getActivity(),LoginActivity.class), 1);
                            }else{
                                tanluApplication.setUser(null);
                                mEditor.putString("username", null);//清除保存的用户名
                                mEditor.commit();
                            }
                        }else{
                            String msg = JsonMsg.getMsg(responseInfo.result);
                            Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
                        }
                        // The same page rollback as getWaitSign, so the next pull-up requests the
                        // page that did not load.
                        if(!"0".equals(status)&&page>defaultPage){
                            page--;
                        }
                        if(progress!=null&&progress.isShowing()){
                            progress.cancel();
                        }
                        mLv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(progress!=null&&progress.isShowing()){
                            progress.cancel();
                        }
                        Toast.makeText(getActivity(), "网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
                        // A network failure lowers page and closes the pull header in the same way
                        // as the success path does.
                        if(page>defaultPage){
                            page--;
                        }
                        mLv.onRefreshComplete();
                    }
                });

    }

}
