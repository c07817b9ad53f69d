/*
 * Builds the signed-in user's profile screen. It inflates one root view and keeps it, makes this
 * fragment the click handler for every tappable row, and fills the rows from the user held by the
 * application object. When the view is created it sends three server requests: a version check, a
 * referral-fee query and a user-center query. It also tries an automatic login when the
 * application holds no user. The `user` field is the main shared state: each tap goes to a feature
 * screen when it is set and to login when it is null, and `onResume` and `onActivityResult` reload
 * it and redraw through `initView`. Response handlers write `statusLaxin` and `usercenter_info`,
 * which later taps read, so some taps do nothing until those responses arrive.
 */
package com.dalvilor.tanlu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.InvitationUserActivity;
import com.dalvilor.tanlu.activity.LoginActivity;
import com.dalvilor.tanlu.activity.PayrollActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.activity.ResumeActivity;
import com.dalvilor.tanlu.activity.StuAppriseActivity;
import com.dalvilor.tanlu.activity.StuAttentionActivity;
import com.dalvilor.tanlu.activity.StuPacketActivity;
import com.dalvilor.tanlu.activity.StuSettingsActivity;
import com.dalvilor.tanlu.activity.TrueNameActivity;
import com.dalvilor.tanlu.activity.UserResumeActivity;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckUpdate;
import com.dalvilor.tanlu.bean.FirstEvent;
import com.dalvilor.tanlu.bean.LaXin;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.bean.UserCenter_info;
import com.dalvilor.tanlu.bean.WalletInfo;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SharePopUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself: `onClick` dispatches on the view id of the tapped row, and each row
 * registered in `onViewCreated` passes `this` as its listener.
 */
public class MeFragment extends BaseFragment implements
        View.OnClickListener {
    private RelativeLayout stuHeader;

    private TextView stuAttention;

    private TextView stuAppraise;

    private ImageView version_red_point;

    private CircularImage imgView;

    /**
     * Kept across view recreation so `onCreateView` inflates the layout only once and the same
     * widget instances and listeners are reused.
     */
    private View rootView;

    private ImageView red_point;

    /**
     * Private preferences file "tanlu". `userLogin` reads stored credentials from it under
     * "username" and "password", and it holds the one-time "isOnePayroll" flag.
     */
    private SharedPreferences shared;

    private SharedPreferences.Editor mEditor;

    /**
     * Null means signed out. Every `onClick` branch checks it. It is reloaded from the application
     * in `onResume` and after a successful result, and `userLogin` replaces it with the parsed
     * login response.
     */
    private User user;

    private TanluCApplication tanluApplication;

    /**
     * Response handlers cancel it only when it is non-null and showing.
     */
    private CustomProgress progress;


    private TextView no_login_text;

    /**
     * Status string from the referral-fee response. The share tap chooses among "0", "-1" and
     * "-2". It stays null until a response arrives, and while it is null the share tap does
     * nothing.
     */
    private String statusLaxin;

    /**
     * Server message from the same response, shown as a toast when the status is "-2".
     */
    private String msgLaxin;
    private RelativeLayout rl_trueName;
    private ImageView iv_is_open;
    private RelativeLayout layout_settings_container;

    private Button left_icon;
    private ImageView ic_search;
    private RelativeLayout r_usericon;
    private TextView tv_username;
    private TextView tv_usertel;
    private TextView tv_approve_status;
    private TextView tv_invation;
    private TextView tv_auth_status;
    /**
     * Result of the user-center request. It stays null until `getData` succeeds, and the header
     * and real-name taps are ignored while it is null.
     */
    private UserCenter_info usercenter_info;
    private LinearLayout ll_share_container;

    private RelativeLayout layout_stu_mypocket_container;
    private RelativeLayout layout_stu_salary_container;
    private ImageView red_point_salary;
    private LaXin laxin;

    /**
     * Same value as the request code used by `startLoginActivity` and the settings tap, so
     * `onActivityResult` treats a successful return from any of these screens the same way.
     */
    private int LOGIN_CODE = 1;

    private String userid;
    private String usertoken;

    /**
     * Shared instance used only by `getServerVersion`; the other requests each create their own
     * `HttpUtils`.
     */
    private HttpUtils httpUtils = new HttpUtils();

    private CheckUpdate checkUpdate;
    /**
     * Installed version name, for example "1.2.9". It stays null if the package lookup fails, and
     * then the update dot is always hidden.
     */
    private String currentVersion;

    /**
     * Starts at 1 and is set to 2 by the header, real-name and settings taps. From then on every
     * `onResume` repeats the user-center request; no shown code sets it back to 1.
     */
    public int firstCount = 1;
    private String sign = "1";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflates only on the first call, so the widgets found in `onViewCreated` stay the same
        // objects across calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_fragment, null);
        }
        // A reused view may still be attached to the previous container. Android throws when a
        // view that already has a parent is added again, so the view is detached before being
        // returned.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Editor is taken once here and reused for the payroll flag below.
        shared = getActivity().getSharedPreferences("tanlu", Activity.MODE_PRIVATE);
        mEditor = shared.edit();
        tanluApplication = ((TanluCApplication) getActivity().getApplication());
        user = tanluApplication.getUser_2();
        //给版本号赋值
        try {
            PackageManager manager = getActivity().getPackageManager();
            // Looks up the package by a fixed name instead of the running package's own name; a
            // mismatch ends in the catch and leaves `currentVersion` null.
            PackageInfo info = manager.getPackageInfo("com.dalvilor.tanlu.activity", 0);
            String versionCode = info.versionName;
            currentVersion = String.valueOf(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkUpdate = new CheckUpdate();
        // The three requests are sent before the widgets below are looked up. Their handlers write
        // to `version_red_point`, `tv_invation` and others, so this relies on responses being
        // delivered after this method has finished.
        getServerVersion();
        setTitleBar("我");
        getData();

        getLaxinFee();//拉新接口

        //给控件初始化
        stuHeader = (RelativeLayout) view.findViewById(R.id.container_stuMsg);
        // `getView()` returns the root view from `onCreateView`, which is the same object as
        // `view` here.
        left_icon = (Button) getView().findViewById(R.id.left_icon);
        left_icon.setVisibility(View.GONE);
        ic_search = (ImageView) getView().findViewById(R.id.right_icon);
        ic_search.setVisibility(View.GONE);
        tv_username = (TextView) getView().findViewById(R.id.tv_userName);
        tv_usertel = (TextView) getView().findViewById(R.id.tv_userTel);
        tv_approve_status = (TextView) getView().findViewById(R.id.tv_approve_status);
        red_point = (ImageView) getView().findViewById(R.id.red_point);

        stuAttention = (TextView) getView().findViewById(R.id.tv_stu_attention);
        stuAppraise = (TextView) getView().findViewById(R.id.tv_stu_appraise);
        r_usericon = (RelativeLayout) getView().findViewById(R.id.r1_icon);

        layout_settings_container = (RelativeLayout) getView().findViewById(R.id.layout_settings_container);
        layout_settings_container.setOnClickListener(this);

        version_red_point = (ImageView) getView().findViewById(R.id.version_red_point);

        rl_trueName = (RelativeLayout) getView().findViewById(R.id.rl_trueName);

        no_login_text = (TextView) getView().findViewById(R.id.no_login_text);

        //分享的Layout
        ll_share_container = (LinearLayout) getView().findViewById(R.id.ll_share_container);
        ll_share_container.setOnClickListener(this);

        layout_stu_mypocket_container = (RelativeLayout) getView().findViewById(R.id.layout_stu_mypocket_container);
        layout_stu_mypocket_container.setOnClickListener(this);

        imgView = (CircularImage) getView().findViewById(R.id.roundedImageView1);
        imgView.setImageResource(R.drawable.test);

        tv_auth_status = (TextView) getView().findViewById(R.id.tv_auth_status);

        //邀请文本
        tv_invation = (TextView) getView().findViewById(R.id.tv_invation);

        layout_stu_salary_container = (RelativeLayout) getView().findViewById(R.id.layout_stu_salary_container);

        iv_is_open = (ImageView) getView().findViewById(R.id.iv_is_open);

        // With no user in the application, `userLogin` tries the stored credentials. If there are
        // none, it draws the signed-out state.
        if (user == null) {
            userLogin();

        }

        stuHeader.setOnClickListener(this);
        stuAttention.setOnClickListener(this);
        stuAppraise.setOnClickListener(this);
        rl_trueName.setOnClickListener(this);
        layout_stu_salary_container.setOnClickListener(this);

        red_point_salary = (ImageView) getView().findViewById(R.id.red_point_salary);
        // One-time badge: on the first run the flag defaults to true, so the salary dot is shown
        // and the flag is cleared at once. The next time the view is created the dot stays hidden,
        // whether or not the payroll screen was opened.
        boolean isOne = shared.getBoolean("isOnePayroll", true);
        if (isOne) {
            red_point_salary.setVisibility(View.VISIBLE);
            mEditor.putBoolean("isOnePayroll", false);
            mEditor.commit();
        } else {
            red_point_salary.setVisibility(View.INVISIBLE);
        }


    }

    // 拉新费用
    private void getLaxinFee() {
        // Sends the current time in milliseconds as the only request parameter and stores the
        // outcome in fields that the share tap reads.
        Params params = new Params();
        Date date = new Date();
        JSONObject json = new JSONObject();
        try {
            json.put("date", date.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(
                DefineUtil.ACTIVITY_LAXINFEE, getActivity(),
                params.jsonEncode(json));

        // Lets xUtils reuse a cached GET response for up to 10 seconds.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("TAG",
                                responseInfo.result);
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                        // Status and message are stored for any status, not only success, because
                        // the share tap branches on "-1" and "-2" as well.
                        statusLaxin = JsonMsg.getStatus(responseInfo.result);
                        msgLaxin = JsonMsg.getMsg(responseInfo.result);
                        if ("0".equals(statusLaxin)) {
                            // Parses the "laxin" part of the response. The invitation text is
                            // replaced only when `hongbaodesc` is non-empty; otherwise the
                            // layout's own text stays.
                            laxin = JsonUtils
                                    .parse(JsonMsg.getJsonArray(responseInfo.result, "laxin"), LaXin.class);
                            if (!"".equals(laxin.hongbaodesc)){
                                tv_invation.setText(laxin.hongbaodesc);
                            }

                        }
                    }

                    // Failure is ignored, so `statusLaxin` keeps its earlier value, which is null
                    // on the first load.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * 个人资料
     */
    public void initView() {
        /**
         * 判断是否获取到人员信息
         */
        if (user != null) {
            // The avatar is loaded from its URL by `BitmapUtils`; a null or empty URL falls back
            // to the placeholder drawable.
            if (user.getImg() != null && !("".equals(user.getImg()))) {
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity().getApplicationContext());
                bitmapUtils.display(imgView, user.getImg());
            } else {
                imgView.setImageResource(R.drawable.test);
            }
            // Shows "待完善" when the name is empty or null.
            if (!("".equals(user.getName())) && user.getName() != null) {
                tv_username.setText(user.getName());
            } else {
                tv_username.setText("待完善");
            }
            tv_usertel.setText(user.getPhone());
            no_login_text.setVisibility(View.GONE);
            no_login_text.setVisibility(View.GONE);
            r_usericon.setVisibility(View.VISIBLE);
            tv_username.setVisibility(View.VISIBLE);
            tv_usertel.setVisibility(View.VISIBLE);
        } else {
            no_login_text.setVisibility(View.VISIBLE);
            tv_username.setVisibility(View.GONE);
            tv_usertel.setVisibility(View.GONE);
            tv_auth_status.setVisibility(View.GONE);
            iv_is_open.setVisibility(View.GONE);
            imgView.setImageResource(R.drawable.test);
            red_point.setVisibility(View.GONE);
        }
    }

    // 得到我的钱包

    public void getDataPacket() {
        // Asks for the first wallet page with size "5", sent as a string, plus a timestamp.
        Params params = new Params();
        Date date = new Date();
        JSONObject json = new JSONObject();
        try {
            json.put("page", 1);
            json.put("size", "5");
            json.put("date", date.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(
                DefineUtil.ACCOUNT_WALLETINFO, getActivity(),
                params.jsonEncode(json));
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("TAG",
                                responseInfo.result);
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                        String status = JsonMsg.getStatus(responseInfo.result);
                        if ("0".equals(status)) {
                            WalletInfo walletInfo = JsonUtils
                                    .parse(JsonMsg.getJsonArray(responseInfo.result, "walletinfo"),
                                            WalletInfo.class);
                            // `redpacket` is a numeric string. For example "3" shows the red dot
                            // and posts `FirstEvent(3)` on the default EventBus. "0" or an empty
                            // value leaves the dot and listeners as they were, unlike `getData`,
                            // which hides the dot and posts 0.
                            if (walletInfo.redpacket != null && !("".equals(walletInfo.redpacket))) {
                                Integer redCount = Integer.valueOf(walletInfo.redpacket);
                                if (redCount > 0) {
                                    red_point.setVisibility(View.VISIBLE);
                                    EventBus.getDefault().post(new FirstEvent(redCount));
                                }

                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // In every case a tap while signed out opens login, with request code 1, instead of the
        // feature screen.
        switch (v.getId()) {
            case R.id.container_stuMsg:
                // Set before the user check, so the next resume refetches user-center data even
                // when the tap opens nothing.
                firstCount = 2;
                if (user != null) {
                    // Opens the resume screen only after user-center data has loaded; before that
                    // the tap is ignored.
                    if (usercenter_info != null) {
                        Intent intent = new Intent(getActivity(), UserResumeActivity.class);
                        startActivityForResult(intent, LOGIN_CODE);
                    }
                } else {
                    startLoginActivity();
                    firstCount = 2;
                }
                break;
            case R.id.tv_stu_attention:
                if (user != null) {
                    startActivity(new Intent(getActivity(),
                            StuAttentionActivity.class));
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.tv_stu_appraise:
                if (user != null) {
                    startActivity(new Intent(getActivity(),
                            StuAppriseActivity.class));
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.rl_trueName:
                if (user != null) {
                    firstCount = 2;
                    // Real-name verification needs `isfullresume`, so the tap does nothing until
                    // user-center data has arrived.
                    if (usercenter_info == null) {
                        break;
                    }
                    /**
                     * 点击实名认证，检测是否填写简历
                     */
                    if ("0".equals(usercenter_info.isfullresume)) {
                        final MyAlertDialog mBuilder = new MyAlertDialog(getActivity(), 0, "去完善简历", "取消");
                        mBuilder.setTitle("");
                        mBuilder.setMessage("您还未完善简历，完善简历后可申请实名认证!");
                        mBuilder.setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mBuilder.dismiss();
                                Intent intent = new Intent(getActivity(), ResumeActivity.class);
                                startActivity(intent);
                            }
                        });
                        mBuilder.setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mBuilder.dismiss();
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), TrueNameActivity.class);
                        startActivityForResult(intent, 15);
                    }
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.layout_stu_salary_container:
                if (user != null) {
                    Intent intent = new Intent(getActivity(), PayrollActivity.class);
                    startActivity(intent);
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.layout_stu_mypocket_container:
                //我的钱包
                if (user != null) {
                    startActivity(new Intent(getActivity(),
                            StuPacketActivity.class));
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.ll_share_container:
                //分享
                if (user != null) {
                    // Routes on the stored referral status: "0" opens the invitation screen, "-1"
                    // opens a share popup with the download link, and "-2" shows the server's
                    // message. Null or any other value does nothing.
                    if ("0".equals(statusLaxin)) {
                        Intent intent = new Intent(getActivity(), InvitationUserActivity.class);
                        startActivity(intent);
                    } else if ("-1".equals(statusLaxin)) { //分享的页面
                        String url = DefineUtil.SHARE_APP;
                        String title = "探鹿，给你简单靠谱兼职";
                        String content = "探鹿（jobs.example）专业为大学生提供兼职服务，" +
                                "全程免费，靠谱岗位，认证商家，保障工资。" +
                                "上探鹿，给你简单靠谱兼职。" + url;
                        // The popup gets the link, title and text; the last two arguments are null
                        // here. It is anchored to the `bottom_line` view.
                        SharePopUtils morePopWindow = new SharePopUtils(getActivity(), url, title, content, null, null);
                        // 显示窗口
                        morePopWindow.showPopupWindow(getView().findViewById(R.id.bottom_line));
                    } else if ("-2".equals(statusLaxin)) {
                        Toast.makeText(getActivity(), msgLaxin, Toast.LENGTH_LONG).show();
                    }

                } else {
                    startLoginActivity();
                }
                break;
            case R.id.layout_settings_container:
                firstCount = 2;
                if (user != null) {
                    // Request code 1 is the same as login, so returning from settings with a
                    // success result reloads the user and refetches.
                    startActivityForResult(new Intent(getActivity(),
                            StuSettingsActivity.class), 1);
                } else {
                    startLoginActivity();
                }
                break;
        }
    }

    /**
     * Sends a fixed ostype parameter appended to the version endpoint and uses the shared
     * `httpUtils` instance.
     */
    public void getServerVersion() {
        String url = DefineUtil.getUriParam(DefineUtil.SYSTEM_CAPPVERSION, getActivity());
        String url2 = url + "&ostype=c_android";
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url2, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("TAG", "访问服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                //解析服务器信息
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // `getString` throws if "status", "msg" or "detail" is missing; the catch then
                    // leaves the update dot unchanged.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    String details = jsonObject.getString("detail");
                    if (!(status.equals("0"))) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    } else {
                        checkUpdate = JsonUtils.parse(details, CheckUpdate.class);
                        if (checkUpdate != null) {
                            // A negative comparison means the installed version is older than the
                            // server's. For example "1.2.9" against "1.10.0" gives -1 at the
                            // second part, so the dot is shown.
                            if (currentVersion != null && compareVersion(currentVersion, checkUpdate.getVersion()) < 0) {
                                //版本有更新显示提示
                                version_red_point.setVisibility(View.VISIBLE);
                            } else {
                                //版本没更新不显示
                                version_red_point.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Compares dotted version strings part by part and returns only a meaningful sign. Each part
     * keeps its digits only, with leading zeros stripped, and a missing part counts as empty. A
     * longer digit string is the larger number. Equal lengths are compared as text, which matches
     * numeric order for equal-length digit strings and cannot overflow. Examples: "1.9" vs "1.10"
     * gives 1−2 = −1; "2.0" vs "2" gives 0 because "0" strips to "" like the missing part; "1.05"
     * vs "1.5" gives 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public void userLogin() {


        // Reads the stored credentials. Both must be present to attempt a login; otherwise the
        // user is taken from the application.
        userid = (String) shared.getString("username", null);
        usertoken = (String) shared.getString("password", null);

        if (userid != null && usertoken != null) {
            HttpUtils http = new HttpUtils();
            String url = (String) DefineUtil.getUriParam(
                    DefineUtil.USER_LOGIN_USERID, getActivity(), "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", userid);
                jsonObject.put("token", usertoken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The JSON is URL-encoded because braces and quotes cannot appear raw in a query
                // string. UTF-8 is always supported, so this catch is not reached.
                url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            http.configCurrentHttpCacheExpiry(10 * 1000);
            http.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            // The whole response is parsed as a `User`. Only status 0 stores it in
                            // the application and redraws the header.
                            user = JsonUtils.parse(responseInfo.result,
                                    User.class);
                            if (user != null && user.getStatus() == 0) {
                                tanluApplication.setUser(user);
                                initView();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("TAG", msg);
                        }
                    });
        } else {
            // No stored credentials: re-reads the application's user and draws the signed-out
            // state only if it is still null.
            user = tanluApplication.getUser_2();
            if (user == null) {
                initView();
            }
        }


    }

    /**
     * Request code 1 routes the login result to the reload branch of `onActivityResult`.
     */
    public void startLoginActivity() {
        startActivityForResult(new Intent(getActivity(),
                LoginActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is `Activity.RESULT_OK`. Request code 1 (login, header or settings) reloads the user,
        // redraws, clears the approval text and red dot before refetching, so stale values from
        // another account do not linger. Code 15 (real-name) only refetches.
        if (requestCode == 1 && -1 == resultCode) {
            user = tanluApplication.getUser_2();
            initView();
            tv_approve_status.setText("");
            red_point.setVisibility(View.GONE);
            getData();
        }
        if (requestCode == 15 && -1 == resultCode) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user on every resume so the header matches whatever the application
        // currently holds.
        user = tanluApplication.getUser_2();
        initView();
        if (firstCount == 2) {
            getData();
        }
        // Umeng page tracking: this start is paired with the end call in `onPause`.
        MobclickAgent.onPageStart("MeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
    }

    //获取用户的认证信息
    public void getData() {

        // Fetches the user's verification, insurance, red-packet and name details and draws them.
        HttpUtils http = new HttpUtils();
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Puts a `Date` object in the JSON; `toString` writes its text form into the request
            // parameter.
            jsonObject.put("_date", new Date());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // If encoding failed, `url` would stay the empty string; UTF-8 is always available, so
            // this does not happen.
            url = DefineUtil.getUriParam(
                    DefineUtil.USER_CENTER, getActivity(),
                    URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //获取得到数据
                        Log.i("TAG", "123" + (String) responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // A missing "msg", "status" or "userinfo" throws, and the catch skips
                            // all view updates.
                            String msg = jsonObject.getString("msg").toString();
                            int status = jsonObject.getInt("status");
                            String userinfo = jsonObject.getString("userinfo");

                            if (status == 0) {
                                // This field also gates the header and real-name taps, so a
                                // successful response enables them.
                                usercenter_info = JsonUtils.parse(userinfo,
                                        UserCenter_info.class);
                                if (usercenter_info != null) {
                                    //给认证的状态赋值
                                    tv_approve_status.setText(usercenter_info.verifystatusdesc);
                                    // "1" shows the insurance icon and "0" hides it; any other
                                    // value leaves it as it was.
                                    if ("1".equals(usercenter_info.isopeninsure)) {
                                        iv_is_open.setVisibility(View.VISIBLE);
                                    } else if ("0".equals(usercenter_info.isopeninsure)) {
                                        iv_is_open.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An unparseable "userinfo" clears the approval text and stops
                                    // before the badges and red dot are touched.
                                    tv_approve_status.setText("");
                                    return;
                                }
                                // "1" means verified: grey approval text and the "yes" badge. Any
                                // other value shows the "no" badge. In both cases the badge text
                                // comes from the server.
                                if ("1".equals(usercenter_info.verifystatus)) {
                                    tv_approve_status.setTextColor(Color.parseColor("#666666"));
                                    tv_auth_status.setVisibility(View.VISIBLE);
                                    tv_auth_status.setBackgroundResource(R.drawable.auth_status_yes_bg);
                                    tv_auth_status.setText(usercenter_info.userverifytext);
                                } else {
                                    tv_auth_status.setBackgroundResource(R.drawable.auth_status_no_bg);
                                    tv_auth_status.setText(usercenter_info.userverifytext);
                                    tv_auth_status.setVisibility(View.VISIBLE);
                                }
                                //显示提示点
                                if (usercenter_info.hongbaonum != null
                                        && !("".equals(usercenter_info.hongbaonum))) {
                                    // Counts unclaimed red packets. For example "2" shows the dot
                                    // and posts `FirstEvent(2)`. Zero, empty or null hides the dot
                                    // and posts 0, so EventBus listeners are reset as well.
                                    Integer redCount = Integer.valueOf(usercenter_info.hongbaonum);
                                    if (redCount > 0) {
                                        red_point.setVisibility(View.VISIBLE);
                                        EventBus.getDefault().post(new FirstEvent(redCount));
                                    } else {
                                        red_point.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new FirstEvent(0));
                                    }

                                } else {
                                    red_point.setVisibility(View.GONE);
                                    EventBus.getDefault().post(new FirstEvent(0));
                                }
                                // 给用户姓名初始化
                                if (!("".equals(usercenter_info.username)) && usercenter_info.username != null) {
                                    // The server's name replaces the one `initView` drew from the
                                    // cached user, with the same "待完善" fallback.
                                    tv_username.setText(usercenter_info.username);
                                } else {
                                    tv_username.setText("待完善");
                                }

                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("TAG", msg);
                        // Same attachment check as above, because the failure can arrive after the
                        // screen is gone.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "服务器访问失败！", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

}
