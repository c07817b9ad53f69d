/*
 * Lets the user move their account to a new phone number in two steps. First they request an SMS
 * code for the new number, then they submit that code together with the payment password passed in
 * by the starting activity. Tapping the code link checks the number and sends a signed request;
 * once the server accepts it, a 60-second countdown keeps the link unclickable. Tapping the button
 * sends the change request with the phone remembered from the code step. On success it updates the
 * shared User, returns RESULT_OK and closes.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckPhone;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MD5Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRegPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_phone,ed_captchaInfo;
    private Button btn;
    /**
     * Created only after the server accepts a code request, so it stays null until then.
     */
    private MyCountDownTimer timer;
    private TextView tv_captcha;
    /**
     * phone is set when a code is requested and reused by the submit step; paypw comes from the
     * "paypw" intent extra.
     */
    private String phone,code,paypw;
    private TanluCApplication tanluApplication;
    /**
     * Shared user object held by the application; after a successful change its phone is updated
     * in place, so any other holder of the same object sees the new number.
     */
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_reg_phone);
        setTitleBar("修改注册手机号");
        ed_phone = (EditText) this.findViewById(R.id.ed_phone);
        ed_captchaInfo = (EditText) this.findViewById(R.id.ed_captchaInfo);
        tv_captcha = (TextView) this.findViewById(R.id.tv_captcha);
        btn = (Button) this.findViewById(R.id.btn);
        tv_captcha.setOnClickListener(this);
        btn.setOnClickListener(this);

        paypw=getIntent().getStringExtra("paypw");
        tanluApplication=(TanluCApplication) getApplication();
        user=tanluApplication.getUser_2();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_captcha:
                phone = ed_phone.getText().toString().trim();

                // An empty string also fails this test, so an empty field already shows the toast
                // here, before the length check runs.
                if (!phone.startsWith("1")) {
                    Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_LONG).show();
                    break;
                }
                // Together with the check above, this accepts only 11-character input beginning
                // with 1, e.g. "13800000000"; "23800000000" or a 10-digit number is rejected.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_LONG).show();
                    break;
                }
                getServerTime(phone);
                break;
            case R.id.btn:
                code = ed_captchaInfo.getText().toString().trim();
                if("".equals(code)){
                    Toast.makeText(this,"请输入验证码！",Toast.LENGTH_LONG).show();
                    break;
                }
                // Uses the phone captured at the last code request, not the current field text, so
                // edits made after requesting a code are not submitted.
                ChangeRegPhone(phone);
                break;

        }
    }
    public void ChangeRegPhone(final String phone) {
        HttpUtils http = new HttpUtils();
        // The empty third argument adds no extra parameter; the URL-encoded JSON is appended to
        // the returned URL below.
        String url = DefineUtil.getUriParam(DefineUtil.CHANGE_REGPHONE, this, "");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("cashpw", paypw);
            jsonObject.put("newphone", phone);
            jsonObject.put("code", code);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // UTF-8 is always supported, so this catch only satisfies the checked exception.
            url+= URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // xUtils caches GET responses for this many milliseconds, here 10 seconds.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                String status = JsonMsg.getStatus(responseInfo.result);
                String msg = JsonMsg.getMsg(responseInfo.result);
                // Server status "0" means success; any other status shows the server's message and
                // leaves the screen open for another try.
                if ("0".equals(status)) {
                    setResult(RESULT_OK);
                    user.setPhone(phone);
                    Toast.makeText(ChangeRegPhoneActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ChangeRegPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("TAG", msg);
                Toast.makeText(ChangeRegPhoneActivity.this, "请求失败，请检查您的网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void getServerTime(String phone) {
        // The signature is the MD5 of the phone number with a fixed suffix appended, and it is
        // sent along with the code request.
        String signature = MD5Util.MD5(phone+"tanluchenggongsendphonecode");
        try {
            getCode(phone, signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取验证码
     * @param phone
     * @param singnature
     */
    public void getCode(final String phone, String singnature) throws JSONException {
        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(DefineUtil.USER_PHONECODE, this, "");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("btype", 2);
            jsonObject.put("signature", singnature);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            url+= URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                CheckPhone checkphone = JsonUtils.parse(responseInfo.result, CheckPhone.class);
                // Status 0 starts a 60-second countdown that ticks once per second; the link stays
                // unclickable until onFinish restores it.
                if (checkphone.getStatus() == 0) {
                    tv_captcha.setClickable(false);
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                } else {
                    Toast.makeText(ChangeRegPhoneActivity.this, checkphone.getMsg(), Toast.LENGTH_SHORT).show();
                    tv_captcha.setEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("TAG", msg);
                Toast.makeText(ChangeRegPhoneActivity.this, "请求失败，请检查您的网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Counts down on the main thread, rewriting the code link each second and restoring its text
     * and clickability when time runs out.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_captcha.setEnabled(true);
            tv_captcha.setText("发送验证码");
            tv_captcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows as "剩余59秒".
            tv_captcha.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

    }
}
