/*
 * Binds a list of StuWork job applications to rows of R.layout.work_item for a NearBarFragment.
 * For each row it picks the text and up to four action buttons from the workStatus string, "1" to
 * "5". The buttons lead into the request methods: Method sends a cancel request, BreakSing fetches
 * the cancellable dates and hands the chosen ones to BreakSingSubmit, and TakeToCorp opens a
 * RongIM private chat, first fetching a token through getRongYunToken and connect when the client
 * is not connected. The context field is taken from the parent view in getView, so every action
 * method relies on at least one row having been drawn. A successful cancel or break-sign calls
 * fragment.refreshDate() so the list reloads.
 */
package com.dalvilor.tanlu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.ConfigSignActivity;
import com.dalvilor.tanlu.activity.JobDetailActivity2;
import com.dalvilor.tanlu.activity.JobsPositionActivity;
import com.dalvilor.tanlu.activity.LoginActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.BreakSignDate;
import com.dalvilor.tanlu.bean.StuWork;
import com.dalvilor.tanlu.fragment.NearBarFragment;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.receiver.MyNetReceiver;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.BreaksignDialog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职
 */
public class StuWorkAdapter extends BaseAdapter {

    /**
     * Set from the parent view on every getView call rather than in the constructor. Every click
     * handler, toast and request method reads it, and the request methods cast it to Activity for
     * DefineUtil.getUriParam.
     */
    private Context context;
    /**
     * Receives refreshDate() after a successful cancel or break-sign, so the fragment can reload
     * the list.
     */
    private NearBarFragment fragment;
    /**
     * Held by reference, exactly as passed in. getDataList returns this same instance.
     */
    private List<StuWork> mList;
    /**
     * Created lazily by whichever request method runs first, then reused by the others.
     */
    private CustomProgress progress;

    /**
     * No Context is taken here. It only becomes available once getView runs.
     */
    public StuWorkAdapter(List<StuWork> list, NearBarFragment fragment) {
        this.mList = list;
        this.fragment = fragment;
    }

    // 获取数据源
    public List<StuWork> getDataList() {
        // Returns the adapter's own list, not a copy, so a caller changing it must call
        // notifyDataSetChanged for the rows to follow.
        return mList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never calls getView or getItem against it.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public StuWork getItem(int position) {
        // No bounds check. The ListView only asks for positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Refreshes the shared context field that all later handlers and requests use.
        context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root means the root layout params of work_item are not applied
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.work_item, null);
            holder = new ViewHolder();
            holder.jobname = (TextView) convertView.findViewById(R.id.jobname);
            holder.tv_job_date = (TextView) convertView.findViewById(R.id.tv_job_date);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_work_content = (TextView) convertView
                    .findViewById(R.id.tv_work_content);
            holder.handle3 = (TextView) convertView.findViewById(R.id.handle3);
            holder.handle4 = (TextView) convertView.findViewById(R.id.handle4);
            holder.handle2 = (TextView) convertView.findViewById(R.id.handle2);
            holder.handle1 = (TextView) convertView.findViewById(R.id.handle1);
            holder.tv_applystatus = (TextView) convertView
                    .findViewById(R.id.tv_applystatus);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_day_money);

            holder.handle1.setVisibility(View.GONE);
            holder.handle2.setVisibility(View.GONE);
            holder.handle3.setVisibility(View.GONE);
            holder.handle4.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still carry the visibility set for a different status. So the status
        // label is hidden and all four handles are shown first, and each status branch then hides
        // only what it does not use.
        holder.tv_applystatus.setVisibility(View.GONE);
        holder.handle1.setVisibility(View.VISIBLE);
        holder.handle2.setVisibility(View.VISIBLE);
        holder.handle3.setVisibility(View.VISIBLE);
        holder.handle4.setVisibility(View.VISIBLE);

        final StuWork jobs = mList.get(position);
        // An empty job name is written as empty text. Any other value, including null, goes to
        // setText as it is.
        if (!"".equals(jobs.getJobname())) {
            holder.jobname.setText(jobs.getJobname());
        } else {
            holder.jobname.setText("");
        }
        DisplayUtil.displayImage(holder.iv_logo, jobs.getJobicon(), context);

        holder.tvMoney.setText(jobs.getJobsalary());
        holder.tv_day.setText(jobs.getJobsettletype());

        // Status "1": the date line shows the apply date, and only handle2 (cancel application)
        // and handle3 (consult) remain visible.
        if ("1".equals(jobs.getWorkStatus())) {//已报名
            holder.tv_work_content.setVisibility(View.GONE);
            holder.tv_job_date.setText("报名日期  " + jobs.getResumedatetext());
            holder.handle1.setVisibility(View.GONE);
            holder.handle4.setVisibility(View.GONE);
            holder.handle2.setText("取消报名");
            holder.handle3.setText("咨询");

            // Cancelling asks for confirmation first. Only the positive button calls Method with
            // otype 1, and the negative button just closes the dialog.
            holder.handle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MyAlertDialog mBuilder = new MyAlertDialog(context, 0, "确定", "取消");
                    mBuilder.setTitle("");
                    mBuilder.setMessage("确定执行取消报名操作吗？");
                    mBuilder.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                            Method(1, jobs);
                        }
                    });
                    mBuilder.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                        }
                    });
                }
            });

            holder.handle3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Consulting goes ahead only when isNet reports a connection. Otherwise isNet
                    // has already shown a toast.
                    if (isNet()) {
                        TakeToCorp(jobs);
                    }
                }
            });
        } else if ("2".equals(jobs.getWorkStatus())) {//已确定
            holder.tv_work_content.setVisibility(View.VISIBLE);
            holder.handle4.setVisibility(View.GONE);
            // The gathering time and place lines are set only when the value is non-empty.
            if (!"".equals(jobs.getGathertime())) {
                holder.tv_job_date.setText("集合时间  " + jobs.getGathertime());
            }
            if (!"".equals(jobs.getGatherplace())) {
                holder.tv_work_content.setText("集合地点  " + jobs.getGatherplace());
            }
            holder.handle1.setText("打卡");
            holder.handle2.setText("解约");
            holder.handle3.setText("咨询");

            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clock-in opens ConfigSignActivity only when istoday is "1". A "0" shows a
                    // not-yet-working-day toast, and any other value does nothing.
                    if ("1".equals(jobs.getIstoday())) {
                        Intent intent = new Intent(context, ConfigSignActivity.class);
                        intent.putExtra("resumeid", jobs.getResumeid());
                        context.startActivity(intent);
                    } else if ("0".equals(jobs.getIstoday())) {
                        Toast.makeText(context,
                                "还没到工作日期，无法打卡", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.handle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Breaking the contract starts by querying which dates can be cancelled. The
                    // job's phone is carried along for the "-1" reply in BreakSingSubmit.
                    BreakSing(jobs.getResumeid(), jobs.getJobphone());
                }
            });

            holder.handle3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isNet()) {
                        TakeToCorp(jobs);
                    }
                }
            });
        } else if ("3".equals(jobs.getWorkStatus())) {//工作中
            holder.tv_job_date.setText("已工作" + jobs.getWorkdaynum() + "天");
            holder.tv_work_content.setVisibility(View.VISIBLE);
            holder.tv_work_content.setText("工作日期  " + jobs.getResumedatetext());
            holder.handle1.setVisibility(View.GONE);
            holder.handle2.setVisibility(View.GONE);
            holder.handle4.setVisibility(View.GONE);
            holder.handle3.setText("咨询");

            holder.handle3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isNet()) {
                        TakeToCorp(jobs);
                    }
                }
            });
        } else if ("4".equals(jobs.getWorkStatus())) {//已结束
            holder.tv_job_date.setText(jobs.getWorkdaysalarytext());
            holder.tv_work_content.setVisibility(View.VISIBLE);
            holder.tv_work_content.setText("工作日期  " + jobs.getResumedatetext());
            holder.handle1.setText("评价");
            holder.handle2.setText("咨询");
            holder.handle3.setVisibility(View.GONE);
            holder.handle4.setVisibility(View.GONE);

            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The extra keys "jobId", "Resumeid" and "payrollno" must match what
                    // JobsPositionActivity reads.
                    context.startActivity(new Intent(context, JobsPositionActivity.class)
                            .putExtra("jobId", jobs.getJobid())
                            .putExtra("Resumeid", jobs.getResumeid())
                            .putExtra("payrollno", jobs.getPayrollno()));
                }
            });

            holder.handle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isNet()) {
                        TakeToCorp(jobs);
                    }
                }
            });
        } else if ("5".equals(jobs.getWorkStatus())) { //解约或商家拒绝
            holder.tv_job_date.setText("报名日期  " + jobs.getResumedatetext());
            holder.tv_work_content.setVisibility(View.GONE);
            holder.handle1.setText("重新报名");
            holder.handle2.setText("取消报名");
            holder.handle3.setText("解约");
            holder.handle4.setText("咨询");
            holder.tv_applystatus.setVisibility(View.VISIBLE);
            holder.tv_applystatus.setText(jobs.getResumestatusdesc());
            if ("1".equals(jobs.getShowunapplybtn())) {
                holder.handle2.setVisibility(View.VISIBLE);
            } else {
                holder.handle2.setVisibility(View.GONE);
            }

            if ("1".equals(jobs.getShowreapplybtn())) {
                holder.handle1.setVisibility(View.VISIBLE);
            } else {
                holder.handle1.setVisibility(View.GONE);
            }

            if ("1".equals(jobs.getShowbreaksignbtn())) {
                holder.handle3.setVisibility(View.VISIBLE);
            } else {
                holder.handle3.setVisibility(View.GONE);
            }

            holder.handle1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Reapplying opens the job detail screen for this jobid.
                    context.startActivity(new Intent(context, JobDetailActivity2.class).putExtra("jobId", jobs.getJobid()));
                }
            });

            holder.handle2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final MyAlertDialog mBuilder = new MyAlertDialog(context, 0, "确定", "取消");
                    mBuilder.setTitle("");
                    mBuilder.setMessage("确定执行取消报名操作吗？");
                    mBuilder.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                            Method(1, jobs);
                        }
                    });
                    mBuilder.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                        }
                    });
                }
            });

            // Uses the same break-sign flow as status "2".
            holder.handle3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BreakSing(jobs.getResumeid(), jobs.getJobphone());
                }
            });

            holder.handle4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isNet()) {
                        TakeToCorp(jobs);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the findViewById lookups and is stored as the row's tag, so a recycled row skips the
     * lookups.
     */
    class ViewHolder {
        TextView jobname;
        TextView tv_day, tv_work_content, tv_job_date;
        TextView handle1, handle2, handle3, handle4, handle5;
        TextView tv_applystatus;
        ImageView iv_logo;
        TextView tvMoney;
    }

    //咨询
    public void TakeToCorp(StuWork jobs) {
        // Uses getUser_2() == null as the logged-out test, which sends the user to LoginActivity.
        TanluCApplication application = TanluCApplication.getApplication();
        if (application.getUser_2() == null) {//没有登录
            Intent intent3 = new Intent(context, LoginActivity.class);
            context.startActivity(intent3);
        } else {
            // Opens the chat straight away only when the RongIM client reports CONNECTED.
            RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance()
                    .getCurrentConnectionStatus();
            if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                // The chat target id is "c" followed by the corp id, so a corpid of "42" opens a
                // private conversation with "c42", titled with the job name.
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, "c" + jobs.getCorpid(), jobs.getJobname());
            } else {
                // Re-arms the single token retry in onTokenIncorrect for this tap. The chat itself
                // does not open on this tap, because connect's onSuccess does nothing.
                tokenRefetched = false;
                getRongYunToken();
            }
        }
    }

    /**
     * Assigned on each getRongYunToken call and used by its callback to store the token.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor mEditor;
    /**
     * Limits onTokenIncorrect to one extra token fetch per consult tap.
     */
    private boolean tokenRefetched;

    /**
     * 获取融云唯一标示Token
     */
    private void getRongYunToken() {
        // The token is kept in the private preference file "tanlu" under the key "imToken".
        shared = context.getSharedPreferences("tanlu", Context.MODE_PRIVATE);
        mEditor = shared.edit();
        HttpUtils http = new HttpUtils();
        String Url = DefineUtil.IM_GETTOKEN;
        // getUri param building needs the context as an Activity.
        Url = DefineUtil.getUriParam(Url, (Activity) context);
        // Sets the xUtils cache expiry for this GET to 10 000 ms, i.e. 10 seconds.
        http.configCurrentHttpCacheExpiry(1000 * 10);

        http.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObject;
                // Only a status of "0" stores the token, and only a non-empty token is passed to
                // connect. A JSONException, including a missing key, is just printed.
                if (result != null) {
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("0")) {
                            String imToken = jsonObject.getString("token");
                            mEditor.putString("imToken", imToken);
                            // The token is committed before connecting, so it is stored even if it
                            // is empty and connect is skipped.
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
                // A failed fetch is only logged. The user sees no message.
                Log.e("TAG", msg);
            }
        });
    }

    /**
     * 连接融云服务器，仅在主进程中进行。
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    private void connect(String token) {
        // Connects only when this process's name equals the application package name. In any other
        // process the call does nothing.
        if (context.getApplicationInfo().packageName.equals(
                TanluCApplication.getCurProcessName(context.getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A rejected token triggers one new fetch per consult tap, which connects
                    // again.
                    if (!tokenRefetched) {
                        tokenRefetched = true;
                        getRongYunToken();
                    }
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors other than a bad token are only logged.
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    public Boolean isNet() {
        // Returns MyNetReceiver's answer unchanged and adds a toast when it is false.
        Boolean flag = MyNetReceiver.getNetInfo(context);
        if (!flag) {
            Toast.makeText(context, "网络异常请检查网络！", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    //取消报名
    public void Method(int sign, final StuWork jobs) {
        // The sign argument is sent as "otype", and both callers pass 1. The request carries
        // {"resumeid":…, "otype":1}, encoded by Params.jsonEncode into the URL built by
        // DefineUtil.getUriParam.
        Params params = new Params();
        // jsonobject封装数据
        JSONObject json = new JSONObject();
        try {
            json.put("resumeid", jobs.getResumeid());
            json.put("otype", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cache expiry for this request is set to 0 below, so a repeat of the cancel is not
        // held back for a cache window, unlike the 10-second reads elsewhere.
        HttpUtils http = new HttpUtils();
        String Url = DefineUtil.JOB_UNAPPLY;
        Url = DefineUtil.getUriParam(Url, (Activity) context,
                params.jsonEncode(json));
        // 设置Cache失效时间
        http.configCurrentHttpCacheExpiry(0);
        // One progress dialog is shared by the cancel, date-query and break-sign requests. After
        // the first request it is reused, shown again with new message text. Each callback cancels
        // it only if it is still showing.
        if (progress == null) {
            progress = CustomProgress.show(context, "正在提交数据...", true);
        } else {
            ((TextView) progress.findViewById(R.id.message)).setText("正在提交数据...");
            progress.show();
        }
        // Logs the full request URL, including the encoded parameters.
        Log.i("TAG", Url);
        http.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("TAG", arg0.result);
                // The dialog is closed before the status is checked, so it disappears on both
                // success and error replies.
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                String status = JsonMsg.getStatus(arg0.result);
                // A status of "0" reloads the fragment's list and toasts success. Any other status
                // shows the server's message from JsonMsg.getMsg.
                if ("0".equals(status)) {
                    fragment.refreshDate();
                    Toast.makeText(context, "请求成功", Toast.LENGTH_SHORT).show();
                } else {
                    String msg = JsonMsg.getMsg(arg0.result);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                // A transport failure closes the dialog and shows a generic network toast, with no
                // retry.
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                Toast.makeText(context, "网络异常，请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 解约
     * 根据订单查询可解约的日期
     */
    public void BreakSing(final String resumeid, final String phone) {
        // Only resumeid is sent. The reply's "dates" array lists the dates that may be cancelled.
        Params params = new Params();
        // jsonobject封装数据
        JSONObject json = new JSONObject();
        try {
            json.put("resumeid", resumeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        String Url = DefineUtil.GET_RESUMEDATE_BYRESUME;
        Url = DefineUtil.getUriParam(Url, (Activity) context,
                params.jsonEncode(json));
        // 设置Cache失效时间
        http.configCurrentHttpCacheExpiry(1000 * 10);
        // Reuses the shared dialog with "loading" text, because this is a read, not a submit.
        if (progress == null) {
            progress = CustomProgress.show(context, "正在加载...", true);
        } else {
            ((TextView) progress.findViewById(R.id.message)).setText("正在加载...");
            progress.show();
        }
        http.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                String status = JsonMsg.getStatus(arg0.result);
                if ("0".equals(status)) {
                    // Each element of "dates" becomes a BreakSignDate, and the dialog is given
                    // this same list, so choices made in it are read back from the list's ischoice
                    // flags.
                    final List<BreakSignDate> list = JsonUtils.parseList(
                            JsonMsg.getJsonArray(arg0.result, "dates"),
                            BreakSignDate.class);
                    final BreaksignDialog breaksignDialog = new BreaksignDialog(
                            context, true);
                    breaksignDialog.setDate(list);
                    breaksignDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The dialog is dismissed before the selection is checked, so an empty
                            // selection ends the flow and the user must tap break-sign again.
                            breaksignDialog.dismiss();
                            JSONArray array = new JSONArray();
                            // Collects the resumedateid of every chosen date, in list order. For
                            // example, with three dates where only the second and third are
                            // chosen, the array is [id2, id3].
                            for (int i = 0; i < list.size(); i++) {
                                BreakSignDate date = list.get(i);
                                if (date.ischoice) {
                                    array.put(date.resumedateid);
                                }
                            }
                            // With nothing chosen no request is sent, and only a prompt to select
                            // dates is shown.
                            if (array.length() == 0) {
                                Toast.makeText(context, "请选择解约日期", Toast.LENGTH_SHORT).show();
                            } else
                                BreakSingSubmit(array, resumeid, phone);
                        }
                    });
                    breaksignDialog.setNegativeButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            breaksignDialog.dismiss();
                        }
                    });
                } else {
                    // A non-"0" status shows the server's message, and no dialog is built.
                    String msg = JsonMsg.getMsg(arg0.result);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                Toast.makeText(context, "网络异常，请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 提交解约
     */
    public void BreakSingSubmit(JSONArray resumedateids, String resumeid, final String phone) {
        Params params = new Params();
        // jsonobject封装数据
        JSONObject json = new JSONObject();
        try {
            // The chosen ids are nested as a JSON array inside the parameter object, next to
            // resumeid.
            json.put("resumedateids", resumedateids);
            json.put("resumeid", resumeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        // The submit uses the same GET, parameter encoding and 10-second cache expiry pattern as
        // the date query.
        String Url = DefineUtil.WORK_BREAK_SIGN;
        Url = DefineUtil.getUriParam(Url, (Activity) context,
                params.jsonEncode(json));
        // 设置Cache失效时间
        http.configCurrentHttpCacheExpiry(1000 * 10);
        if (progress == null) {
            progress = CustomProgress.show(context, "正在提交数据...", true);
        } else {
            ((TextView) progress.findViewById(R.id.message)).setText("正在提交数据...");
            progress.show();
        }
        http.send(HttpRequest.HttpMethod.GET, Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("TAG", "测试" + arg0.result);
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                String status = JsonMsg.getStatus(arg0.result);
                // "0" reloads the list and toasts success, and "501" shows the server's message.
                // Any other status only closes the progress dialog.
                if ("0".equals(status)) {
                    fragment.refreshDate();
                    Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                } else if ("501".equals(status)) {
                    Toast.makeText(context, JsonMsg.getMsg(arg0.result), Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(status)) {
                    final MyAlertDialog mBuilder = new MyAlertDialog(context, 0, "现在拨打", "取消");
                    mBuilder.setTitle("");
                    mBuilder.setMessage("您解约的日期马上就要开始工作了，请联系商家确认是否可以解约");
                    mBuilder.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                            // With a phone of "123" the URI is "tel:123". ACTION_CALL places the
                            // call directly, which Android allows only with the CALL_PHONE
                            // permission.
                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            context.startActivity(intentPhone);
                        }
                    });
                    mBuilder.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mBuilder.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                // As in the other requests, a failure closes the dialog and shows the generic
                // network toast.
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                Toast.makeText(context, "网络异常，请检查网络！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
