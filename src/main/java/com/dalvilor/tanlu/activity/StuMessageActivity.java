/*
 * Shows the student's reminder messages in a pull-to-refresh list, ten per page from a server
 * endpoint, and opens a screen chosen by each message's business type when it is tapped. onResume
 * and pull-down reset the page to 1 and call loadMyMessage, while pull-up moves to the next page.
 * loadMyMessage and changeState each send a GET request through HttpUtils, with JSON parameters
 * encoded into the URL. The load callback replaces or extends the list that the adapter shares. A
 * 501 status opens the login screen once; a later 501 clears the stored username and closes the
 * screen.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.Message_Stu_Adapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Student_Message;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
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

// 我的消息
public class StuMessageActivity extends BaseActivity {
    private PullToRefreshListView mLv;
    private Message_Stu_Adapter adapter;
    private List<Student_Message> list;
    private CustomProgress progress;
    /**
     * Number of the page requested next. It starts at 1, pull-up raises it by one, and the
     * callbacks move it back by one when a later page fails.
     */
    private int defaultPage = 1;
    private View emptyView;
    /**
     * Guards the login redirect. It is true until the first 501 response, which opens
     * LoginActivity and sets it to false. Any 501 after that logs out and finishes instead.
     */
    private boolean isLogin = true;
    private SharedPreferences shared;
    private SharedPreferences.Editor mEditor;
    private TanluCApplication tanluApplication;
    /**
     * Id of the most recently tapped message, passed to changeState to mark it read.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_message);
        setTitleBar("提醒消息");
        // The "tanlu" preferences hold the "username" key, which the repeated-501 path clears
        // through mEditor.
        shared = getSharedPreferences("tanlu", MODE_PRIVATE);// 存储数据
        mEditor = shared.edit();// 获取编辑器
        tanluApplication = (TanluCApplication) getApplication();
        InitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, because onResume also runs right
        // after creation. Returning from any opened screen therefore reloads page 1 as well.
        defaultPage = 1;
        loadMyMessage();
    }

    private void InitView() {
        mLv = (PullToRefreshListView) findViewById(R.id.lv_message);
        // BOTH enables pull-down for refresh and pull-up for the next page; both are handled by
        // the listener at 181.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<Student_Message>();
        // The adapter is given this same list instance, and loadMyMessage clears and extends it in
        // place before notifying. Reassigning list would leave the adapter showing the old data.
        adapter = new Message_Stu_Adapter(this, list);
        mLv.setAdapter(adapter);
        // The empty placeholder is attached only after a successful load, at 241, so it does not
        // appear while the first request is still pending.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 列表带有刷新头部，位置需减一
                id = list.get(arg2 - 1).getId();
                // The business type picks the destination, and the business id becomes the extra
                // for that screen. For example, type "JOB_AUTH_PASS" with id "42" opens
                // JobDetailActivity2 with jobId "42".
                String types = list.get(arg2 - 1).getBusstype();
                String str = list.get(arg2 - 1).getBussid();

                // The read report is sent before any navigation and for every tap. A type that
                // matches no branch is still marked read, and the user stays on this list.
                changeState(id);
                // 实名认证
                if (types.contains("USER_AUTH_PASS")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            TrueNameActivity.class));
                } else if (types.contains("USER_AUTH_REJECTED")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            TrueNameActivity.class));
                }
                // 提现成功
                else if (types.contains("USERMONEY_CASHOUT_SUCCESS")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            PacketBalanceActivity.class));
                }
                // 提现失败
                else if (types.contains("USERMONEY_CASHOUT_FAILURE")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            PacketBalanceActivity.class));
                }
                // 获取红包
                else if (types.contains("USERMONEY_REDPACKETADD")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            MyPacketActivity.class));
                }
                // 发工资
                else if (types.contains("CORPMONEY_PAY")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            PayrollActivity.class));
                }
                // 工资退回
                else if (types.contains("CORPMONEY_BACK_PAY")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            PacketBalanceActivity.class));
                }
                // 报名被拒绝
                else if (types.contains("JOBPROCESS_REFUSE_CORP")) {
                    // Job-process types open the work details screen keyed by "resumeid", which
                    // carries the message's business id.
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
                // 兼职被录取
                else if (types.contains("JOBPROCESS_SIGNED")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
                // 续聘录取
                else if (types.contains("JOBPROCESS_SIGNED_CONTINUED")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
                // 报名被系统拒绝
                else if (types.contains("JOBPROCESS_APPLYREFUSE_SYSTEM")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
                // 工作提醒
                else if (types.contains("JOBPROCESS_JOB_REMIND")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            JobRemindActivity.class).putExtra("resumeid", str));
                }
                // 未录取
                else if (types.contains("JOBPROCESS_UNSIGNED")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
                else if (types.contains("JOBPROCESS_UNSIGNED")) {
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
                // 审核通过
                else if ("JOB_AUTH_PASS".equals(types)) {
                    startActivity(new Intent(StuMessageActivity.this,
                            JobDetailActivity2.class).putExtra("jobId", str));
                }
                // 文章
                else if ("ARTICLE".equals(types)) {
                    startActivity(new Intent(StuMessageActivity.this,
                            MyCollectionDetailsActivity.class).putExtra("id", str));
                }
                // 点名签到
                else if ("JOBPROCESS_JOB_ROLLCALL".equals(types)) {
                    startActivity(new Intent(StuMessageActivity.this,
                            UserSignActivity.class));
                } else if ("CORPMONEY_PURCHASE_INS_SUCCESS".equals(types)) {
                    startActivity(new Intent(StuMessageActivity.this,
                            StuSomeWorkDetailsActivity.class).putExtra("resumeid",
                            str));
                }
            }
        });
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down returns to page 1, so the success callback clears the list before
                // adding the fresh results.
                defaultPage = 1;
                loadMyMessage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request is sent. If the request fails, the
                // callbacks step it back so the next pull-up asks for the same page again.
                defaultPage += 1;
                loadMyMessage();
            }
        });
    }

    public void loadMyMessage() {
        // A new dialog is shown on every load and the field keeps only the latest one, so an
        // earlier dialog still showing is cancelled first. The field is the one the callbacks cancel.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
        progress = CustomProgress.show(this, "正在努力加载...", true);
        // The page is captured so each callback can compare it with defaultPage at the time the
        // reply arrives. For example, if the user pulls up to page 3 and then pulls down to page 1
        // before page 3 answers, the page 3 reply no longer matches and its items are dropped.
        final int page = defaultPage;
        Params params = new Params();
        JSONObject json = new JSONObject();
        Date myDate = new Date();
        try {
            // The request asks for defaultPage with a size of 10, plus the current time in
            // milliseconds.
            json.put("page", defaultPage);
            json.put("size", 10);
            json.put("date", myDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        // getUriParam puts the encoded JSON into the request URL, which is sent with GET.
        String url = DefineUtil.getUriParam(DefineUtil.USER_MSG, this,
                params.jsonEncode(json));// 参数位置
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A status of "0" means success and "501" triggers the login handling; any
                        // other status shows the server's message.
                        String status = JsonMsg.getStatus(responseInfo.result);
                        Toast.makeText(StuMessageActivity.this, status, Toast.LENGTH_LONG);
                        if ("0".equals(status)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // The "list" field is read as a string and parsed into
                                // Student_Message items. A missing field throws JSONException, and
                                // the list stays unchanged.
                                String json = jsonObject.getString("list");
                                List<Student_Message> result = JsonUtils.parseList(json, Student_Message.class);
                                // Page 1 replaces the list and later pages append to it. The clear
                                // must happen before addAll, or the first page would be duplicated
                                // on reload. A response for a page other than the current one is
                                // ignored.
                                if (page == defaultPage) {
                                    if (page == 1 && list != null) {
                                        list.clear();
                                    }
                                    list.addAll(result);
                                }
                                // The empty view is set only on success, so an empty page-1 result
                                // shows the placeholder.
                                mLv.setEmptyView(emptyView);
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if ("501".equals(status)) {
                            if (isLogin) {
                                isLogin = false;
                                Toast.makeText(StuMessageActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_LONG).show();
                                // Request code 1 is matched in onActivityResult, which reloads
                                // after a successful login.
                                startActivityForResult(new Intent(StuMessageActivity.this,
                                        LoginActivity.class), 1);
                            } else {
                                // Clearing the application user and the saved username logs the
                                // student out before the screen closes.
                                tanluApplication.setUser(null);
                                mEditor.putString("username", null);
                                mEditor.commit();// 提交修改
                                finish();
                            }
                        } else {
                            String info = JsonMsg.getMsg(responseInfo.result);
                            Toast.makeText(StuMessageActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                        // A failed later page moves the counter back. For example, page 3 answered
                        // with status "500" leaves defaultPage at 2. Page 1 is never stepped below
                        // 1.
                        if (!"0".equals(status) && page > 1 && page == defaultPage) {
                            defaultPage = page - 1;
                        }
                        // This runs for every status, so the pull indicator always stops once a
                        // reply arrives.
                        mLv.onRefreshComplete();
                        // This cancels only the dialog held in the field, which is the one from
                        // the most recent load.
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On network failure, both the dialog and the pull indicator are cleared,
                        // and the list keeps its current contents. A failed next page steps back.
                        if (page > 1 && page == defaultPage) {
                            defaultPage = page - 1;
                        }
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                        mLv.onRefreshComplete();
                        Toast.makeText(StuMessageActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reports one message as read. The request is fire-and-forget: the list is not reloaded here,
     * and only a non-zero status or a network failure produces a message.
     */
    public void changeState(String id) {
        Params params = new Params();
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(DefineUtil.USER_READMSG, this,
                params.jsonEncode(json));// 参数位置
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String status = JsonMsg.getStatus(responseInfo.result);
                        Toast.makeText(StuMessageActivity.this, status, Toast.LENGTH_LONG);
                        if (!"0".equals(status)) {
                            String info = JsonMsg.getMsg(responseInfo.result);
                            Toast.makeText(StuMessageActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed read report also dismisses any load dialog and stops the list's
                        // pull indicator.
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                        mLv.onRefreshComplete();
                        Toast.makeText(StuMessageActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the login screen, is handled. After a successful login the messages
        // are loaded for the current page, and onResume then also reloads page 1 when this screen
        // returns.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    loadMyMessage();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
