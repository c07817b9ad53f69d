/*
 * Shows a roll-call sign-in screen for the job record passed in through the Intent, along with the
 * caller's latitude and longitude, and counts down the time left to sign. onCreate fills the views
 * from the workSignMessage and starts MyCountDownTimer. Tapping btn_local calls getLocalMessage,
 * which sends the record id, coordinates and current date by GET; status "0" opens
 * LocalSignSuccessActivity with the parsed SignMessage. Status "-6" asks for a real name, and
 * submit sends a valid one and updates the application's User. Both requests share the progress
 * field, and every exit path cancels the timer.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.SignMessage;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.bean.workSignMessage;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.UserName_AlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSignActivity extends BaseActivity implements OnClickListener {

    /**
     * 地址定位 (点名页面)
     */

    private CustomProgress progress;
    /**
     * Coordinates arrive as string extras and are sent unchanged as "la" and "lo"; a missing extra
     * stays null, and JSONObject.put with a null value leaves that key out of the request.
     */
    private String latitude;
    private String longitude;
    /**
     * Job record shown on screen; its recordid is required before a sign request is sent, and its
     * lastedtimestamp drives the countdown.
     */
    private workSignMessage message;
    private Button btn_local;
    private ImageView iv_corpico;
    private TextView tv_jobs_name;
    private TextView tv_job_money;
    private TextView tv_job_cycle;
    private TextView tv_distance_describe;
    private TextView tv_distance;
    private TextView tv_time;
    private TextView tv_corp_name;
    private TextView tv_label;
    private TanluCApplication tanluApplication;
    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this activity, so
     * destroying an older instance never clears a newer one.
     */
    public static LocationSignActivity instance;
    /**
     * Stays null unless setDate finds a lastedtimestamp, which is why every cancel call checks it
     * first.
     */
    MyCountDownTimer timer;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_sign);
        instance = this;
        setTitleBar("现场点名信息");
        // Views must be bound before setDate runs, because setDate writes straight into them.
        InitView();
        Intent intent = getIntent();
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        message = (workSignMessage) intent
                .getSerializableExtra("message");
        if (message != null) {
            setDate();
        }
        // Only read later inside submit's callback, so assigning it after setDate is early enough.
        tanluApplication = (TanluCApplication) getApplication();
    }

    private void InitView() {
        btn_local = (Button) findViewById(R.id.btn_local);
        btn_local.setOnClickListener(this);
        iv_corpico = (ImageView) findViewById(R.id.iv_corpico);
        tv_jobs_name = (TextView) findViewById(R.id.tv_jobs_name);
        tv_job_money = (TextView) findViewById(R.id.tv_job_money);
        tv_job_cycle = (TextView) findViewById(R.id.tv_job_cycle);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance_describe = (TextView) findViewById(R.id.tv_distance_describe);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_corp_name = (TextView) findViewById(R.id.tv_corp_name);
        tv_label = (TextView) findViewById(R.id.tv_label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_local:
                // Without a message or a record id the tap does nothing and no request is sent.
                if (message != null && message.recordid != null) {
                    getLocalMessage(message.recordid);
                }
                break;

            default:
                break;
        }
    }

    public void getLocalMessage(String recordid) {
        Params params = new Params();
        JSONObject json = new JSONObject();
        try {
            json.put("recordid", recordid);
            json.put("la", latitude);
            json.put("lo", longitude);
            json.put("date", new Date());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        // Everything travels in the query string of a GET request, built from the roll-call
        // constant plus the encoded JSON parameters.
        String url = DefineUtil.getUriParam(DefineUtil.ROLLCALL_SUB_MITREPLY,
                this, params.jsonEncode(json));
        http.configCurrentHttpCacheExpiry(10000);
        Log.i("TAG", url);
        // One loading dialog is reused across repeated taps; its text is reset and it is shown again.
        if (progress == null) {
            progress = CustomProgress.show(this, "正在加载...", true);
        } else {
            TextView tv = (TextView) progress.findViewById(R.id.message);
            tv.setText("正在加载...");
            progress.show();
        }
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        Log.i("TAG", responseInfo.result);
                        // Status and msg are pulled from the raw body before it is parsed here;
                        // status is compared as a string, so "0" matches but a numeric 0 handled
                        // elsewhere is a different form.
                        String status = JsonMsg.getStatus(responseInfo.result);
                        String msg = JsonMsg.getMsg(responseInfo.result);
                        JSONObject jsonobject;
                        try {
                            // Building this object validates the body: malformed JSON throws
                            // JSONException and goes to the catch, which closes the dialog and
                            // shows the server-failure toast.
                            jsonobject = new JSONObject(responseInfo.result);
                            if ("0".equals(status)) {
                                String infodto = JsonMsg.getJsonArray(responseInfo.result,
                                        "infodto");
                                com.dalvilor.tanlu.bean.SignMessage signmessage = JsonUtils.parse(infodto,
                                        SignMessage.class);
                                // If "infodto" cannot be parsed into a SignMessage, no screen
                                // opens and only the loading dialog is closed below.
                                if (signmessage != null) {
                                    Intent intent = new Intent(LocationSignActivity.this, LocalSignSuccessActivity.class);
                                    intent.putExtra("signmessage", signmessage);
                                    startActivity(intent);
                                }
                            } else if ("501".equals(status)) {

                            } else if ("-6".equals(status)) {
                                // Status "-6" means the server wants the user's real name before
                                // signing; the dialog collects it and submit sends it.
                                final UserName_AlertDialog alertDialog = new UserName_AlertDialog(
                                        LocationSignActivity.this, false);
                                alertDialog.setPositiveButton(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // The dialog closes before validation, so after a rejected
                                        // name the user has to tap sign again to get a fresh
                                        // prompt.
                                        alertDialog.dismiss();
                                        String user_name = alertDialog.getTextDate();
                                        if (TextUtils.isEmpty(user_name)) {
                                            Toast.makeText(LocationSignActivity.this, "请输入姓名！", Toast.LENGTH_LONG).show();
                                        } else if (!(user_name.length() >= 2 && user_name.length() <= 10)) {
                                            Toast.makeText(LocationSignActivity.this, "请输入2-10个字符的真实姓名！", Toast.LENGTH_LONG).show();
                                        } else if (!containsChinese(user_name)) {
                                            Toast.makeText(LocationSignActivity.this, "请输入正确的姓名！", Toast.LENGTH_LONG).show();
                                        } else {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("username", user_name);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            Params params = new Params();
                                            String url = DefineUtil.getUriParam(
                                                    DefineUtil.USER_UPDATE,
                                                    LocationSignActivity.this,
                                                    params.jsonEncode(jsonObject));
                                            // The update goes out as a separate request; the
                                            // sign-in itself is not retried after the name is
                                            // saved.
                                            submit(url, user_name);
                                        }
                                    }
                                });
                                alertDialog.setNegativeButton(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        alertDialog.dismiss();
                                    }
                                });
                            } else {
                                Toast.makeText(LocationSignActivity.this,
                                        msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Runs after every status branch, including "-6", so the loading
                            // dialog is already gone while the name dialog waits for input.
                            if (progress != null && progress.isShowing()) {
                                progress.cancel();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.cancel();
                            }
                            Toast.makeText(LocationSignActivity.this, "服务器访问失败！",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                        Toast.makeText(LocationSignActivity.this, "网络异常，请检查网络！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Matches the first character against the CJK range U+4E00–U+9FA5. s must be non-empty or
     * substring throws; the caller checks isEmpty first.
     */
    public static boolean containsChinese(String s) {
        return java.util.regex.Pattern.matches("[\u4E00-\u9FA5]", s.substring(0, 1));
    }

    public void submit(String url, final String user_name) {
        HttpUtils http = new HttpUtils();
        // A new dialog replaces the field here; the one from getLocalMessage was already cancelled
        // when the "-6" branch finished.
        progress = CustomProgress.show(this, "正在提交...", false);
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // getString and getInt throw JSONException when "msg" or "status" is missing;
                    // the catch only logs it, and the dialog is still closed below.
                    String msg = jsonObject.getString("msg").toString();
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        Toast.makeText(LocationSignActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
                        // The stored user object gets the new name and is handed back through
                        // setUser, so later screens read the updated name.
                        User user = tanluApplication.getUser_2();
                        user.setUsername(user_name);
                        tanluApplication.setUser(user);
                    } else {
                        Toast.makeText(LocationSignActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("TAG", msg);
                Toast.makeText(LocationSignActivity.this, "服务器访问失败！", Toast.LENGTH_SHORT).show();
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
            }
        });
    }

    /**
     * Each null field leaves that view at its layout default, except the icon, which falls back to
     * a bundled placeholder image.
     */
    private void setDate() {
        if (message != null) {
            if (message.jobicon != null) {
                DisplayUtil.displayImage(iv_corpico, message.jobicon, this);
            } else {
                iv_corpico.setImageResource(R.drawable.job_picture_moren);
            }

            if (message.jobname != null) {
                tv_jobs_name.setText(message.jobname);
            }

            if (message.corpname != null) {
                tv_corp_name.setText(message.corpname);
            }

            if (message.salary != null) {
                tv_job_money.setText(message.salary);
            }

            if (message.settletype != null) {
                tv_job_cycle.setText(message.settletype);
            }

            if (message.distance != null) {
                // The distance description is written only when a distance exists, whatever the
                // description's own value.
                tv_distance_describe.setText(message.exceptiondesc);
                tv_distance.setText(message.distance);
            }

            if (message.lastedtimestamp != null) {
                String lastedtimestamp = message.lastedtimestamp;
                // lastedtimestamp is read as remaining milliseconds and must be a plain decimal
                // number; for example "90000" counts down 90 seconds, ticking every 1000 ms.
                timer = new MyCountDownTimer(Long.parseLong(lastedtimestamp), 1000);
                timer.start();
            }
        }

    }

    /**
     * Leaving through the title bar's back icon stops the countdown, so no tick writes to a
     * closing screen.
     */
    @Override
    public void onLeftIconClick(View v) {
        super.onLeftIconClick(v);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here covers exits that skip both back handlers, such as the system finishing
        // the activity.
        if (timer != null) {
            timer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Inner (non-static) class, so ticks write straight into this activity's views.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Formatting the remaining millis as a moment after the epoch in GMT yields the
            // duration as a clock: 3725000 ms shows "01:02:05". HH wraps at 24, so 90000000 ms (25
            // h) shows "01:00:00".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String hms = formatter.format(millisUntilFinished);
            tv_time.setText(hms);
        }

        @Override
        public void onFinish() {
            // When time runs out the label is shown and the sign button is hidden, so no further
            // sign request can be made from this screen.
            tv_label.setVisibility(View.VISIBLE);
            btn_local.setVisibility(View.GONE);
            tv_time.setText("0:0");
        }
    }
}
