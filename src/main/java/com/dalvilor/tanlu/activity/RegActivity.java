/*
 * Drives sign-up by phone number. Tapping the captcha signs the phone with MD5 and requests an SMS
 * code; if the server answers that an image code is needed, it is shown and sent with the next
 * request. The register button sends phone, code, password and name as URL-encoded JSON in a GET
 * query, and on status 0 logs in with the same phone and password. A successful login stores the
 * user in the application, saves the user id and token to the "tanlu" preferences, fetches an IM
 * token and connects, and posts a handler message that binds a push alias. checkphone, the last
 * code response, is shared by the captcha request, the image refresh and the countdown.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baifendian.mobile.BfdAgent;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.CheckPhone;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.bean.UserReg;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MD5Util;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 手机号编辑框
     */
    private EditText mEditPhone;

    /**
     * 验证码编辑框
     */
    private EditText mEditCp;

    /**
     * 输入密码
     */
    private EditText mEditPw;

    /**
     * 用户名(真实姓名)
     */
    private EditText ed_user_name;

    /**
     * 获取验证码
     */
    private TextView captcha;

    /**
     * 注册按钮
     */
    private Button btn_Reg;

    /**
     * 条款
     */
    private TextView xy;

    /**
     * 注册后登录的用户
     */
    private User user;

    /**
     * Numeric id taken from the application's user in initPush and joined to the push prefix to
     * form the alias.
     */
    private int userid;

    private TanluCApplication tanlucApplication;

    /**
     * Created anew on each successful code send and cancelled in onDestroy.
     */
    private MyCountDownTimer timer;

    /**
     * Last parsed response of the code request, null until the first one arrives; its needimgcode
     * decides whether the next request carries imgkey and imgcode.
     */
    private CheckPhone checkphone;

    /**
     * Captured from the phone field on both register and captcha taps, so it holds whichever click
     * ran last.
     */
    private String phone;

    private String phoneCode;

    private String phonePW;

    private String userName;

    /**
     * Private "tanlu" preferences; the editor below is kept so login and IM token results can be
     * committed later.
     */
    private SharedPreferences mSharePre;

    private SharedPreferences.Editor mEditor;

    /**
     * One dialog shared by the register and code requests; every callback cancels it only if it is
     * still showing.
     */
    private CustomProgress progress;

    /**
     * Prefix for the push alias; with user id 123 the alias is this prefix followed by "123".
     */
    private static final String JPUSH = DefineUtil.JPUSH_MESSAGE;

    private String pushAlias;

    /**
     * Read once at creation and sent as "deviceid" with the login request.
     */
    private String deviceId;

    private String imToken;

    /**
     * Holds the image-code picture and its input; shown or hidden according to the server's
     * needimgcode.
     */
    private LinearLayout ll_image_code_container;

    private ImageView iv_code;

    private EditText ed_iv_code;

    /**
     * Main-thread handler; message 0 is the retry after a push timeout and message 1 is sent after
     * login, and both run initPush.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        setTitleBar("注册");
        // Sets RESULT_OK up front, so the caller receives OK however this screen closes.
        setResult(RESULT_OK, getIntent());
        tanlucApplication = (TanluCApplication) getApplication();
        mSharePre = getSharedPreferences("tanlu",
                Context.MODE_PRIVATE);
        mEditor = mSharePre.edit();
        TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        deviceId=tm.getDeviceId();
        InitView();

        // Created after InitView; it is only used by later callbacks, so it is set before any
        // message can be posted.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        initPush();
                        break;
                    case 1:
                        initPush();
                        break;
                }
            }
        };



    }

    /**
     * 组件初始化
     */
    private void InitView() {
        mEditPhone = (EditText) findViewById(R.id.phone);
        mEditCp = (EditText) findViewById(R.id.captchaInfo);
        mEditPw = (EditText) findViewById(R.id.password);
        ed_user_name = (EditText) findViewById(R.id.ed_user_name);
        // Each field gets its own watcher, but each watcher rechecks all four fields, so one edit
        // updates both buttons.
        mEditPhone.addTextChangedListener(new TextChanger());
        mEditCp.addTextChangedListener(new TextChanger());
        mEditPw.addTextChangedListener(new TextChanger());
        ed_user_name.addTextChangedListener(new TextChanger());
        ImageView backButton = (ImageView) findViewById(R.id.left_icon);
        backButton.setImageResource(R.drawable.our_back_ico);
        // Losing focus checks the whole password against 6-15 ASCII letters or digits: "abc12" (5
        // characters) warns, "abc123" passes. It only shows a toast and blocks nothing.
        mEditPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText edt = (EditText) v;
                    Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
                    Matcher m = p.matcher(edt.getText().toString());
                    if (!m.matches()) {
                        Toast.makeText(getApplicationContext(),
                                "请输入6-15位大小写字母、数字任意组合！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Only the length is checked here, and only as a warning; CheckReg repeats the check
        // before sending.
        mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText edt = (EditText) v;
                    if (edt.getText().toString().length() != 11) {
                        Toast.makeText(getApplicationContext(), "请输入11位手机号码!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        captcha = (TextView) findViewById(R.id.captcha);
        btn_Reg = (Button) findViewById(R.id.btn);
        xy = (TextView) findViewById(R.id.xy);
        // Starts disabled when any of the three fields is empty; from then on TextChanger, which
        // also needs the name, controls the button.
        if (TextUtils.isEmpty(mEditPhone.getText().toString().trim())
                || TextUtils.isEmpty(mEditCp.getText().toString().trim())
                || TextUtils.isEmpty(mEditPw.getText().toString().trim())) {
            btn_Reg.setEnabled(false);
        }
        captcha.setOnClickListener(this);
        btn_Reg.setOnClickListener(this);
        xy.setOnClickListener(this);
        ll_image_code_container = (LinearLayout) findViewById(R.id.ll_image_code_container);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        ed_iv_code = (EditText) findViewById(R.id.ed_iv_code);
        // Tapping the picture reloads the image code (see the iv_code case in onClick).
        iv_code.setOnClickListener(this);

    }

    /**
     * Returns true when str holds at least one character outside the allowed set: letters, digits,
     * CJK ideographs U+4E00 to U+9FA5, and the listed ASCII and full-width punctuation. The class
     * is negated, so find() stops at the first disallowed character. "张三" gives false; "张 三" gives
     * true because a space is not in the set. An empty string gives false.
     */
    public boolean isStringFormate(String str) {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5`~!@#$%^&*()+=|{}''\\[\\]<>/?~！@#￥%……&*（）+|{}【】‘”“’？]"; // 含有非法字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                phone = mEditPhone.getText().toString().trim();
                phoneCode = mEditCp.getText().toString().trim();
                phonePW = mEditPw.getText().toString().trim();
                userName = ed_user_name.getText().toString().trim();

                // Checks run in order and the first failure shows its toast and stops. The
                // illegal-character check comes before the empty-name check, but an empty name
                // passes it and is caught by the next branch.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phoneCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phonePW)) {
                    Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                } else if (isStringFormate(userName)) {
                    Toast.makeText(this, "姓名不能包含非法字符！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    CheckReg(phone, phoneCode, phonePW, userName);
                }
                break;
            case R.id.iv_code:
                // Appends the current time in milliseconds as _date, so each tap requests a
                // different URL and a fresh image rather than a cached one.
                DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()+"&_date="+new Date().getTime(),this);
                break;
            case R.id.captcha:
                phone = mEditPhone.getText().toString().trim();
                // The phone must start with "1" and be 11 characters long; an empty phone fails
                // the first test and gets the same toast.
                if (!phone.startsWith("1")) {
                    Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_LONG).show();
                } else {
                    // Stays disabled while the request runs; getCode re-enables it on failure or
                    // error status, and on success the countdown re-enables it at the end.
                    captcha.setEnabled(false);
                    getServerTime(phone);
                }
                break;
            case R.id.xy:
                startActivity(new Intent(this, WebxyActivity.class).putExtra(
                        "wbid", 2));
                break;
        }
    }

    /**
     * 校验输入后提交注册
     *
     * @param phone
     * @param code
     */
    public void CheckReg(final String phone, final String code,
                         final String phonePw, final String username) {

        // Repeats the phone-length and password-pattern checks, because the focus listeners only
        // warn.
        if (!checkAccountAndPass()) {
            Toast.makeText(this, "您输入的不是手机号或输入的密码不是6-15位大小写字母、数字任意组合！！", Toast.LENGTH_SHORT).show();
        } else {
            progress = CustomProgress.show(RegActivity.this, "正在注册...", true);
            HttpUtils http = new HttpUtils();


            // getUriParam gives the base URL and the JSON is appended URL-encoded, so the whole
            // payload travels in the GET query string.
            String url = DefineUtil.getUriParam(DefineUtil.USER_REG, this, "");

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("phone", phone);
                jsonObject.put("code", code);
                jsonObject.put("pw", phonePw);
                jsonObject.put("username", userName);
                jsonObject.put("cityid",DefineUtil.cityid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // HttpUtils keeps cached GET responses for 10 seconds.
            http.configCurrentHttpCacheExpiry(10 * 1000);
            http.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {

                            UserReg userReg = JsonUtils.parse(arg0.result,
                                    UserReg.class);

                            // Status 0 is success and goes on to login with the same phone and
                            // password; -1 means a wrong code, -2 an existing user, and any other
                            // status shows the server's msg.
                            if (userReg.getStatus() == 0) {
                                Toast.makeText(RegActivity.this, "注册成功！",
                                        Toast.LENGTH_LONG).show();
                                login(phone,phonePw);
                            } else if (userReg.getStatus() == -1) {
                                Toast.makeText(RegActivity.this, "验证码错误",
                                        Toast.LENGTH_SHORT).show();
                            } else if (userReg.getStatus() == -2) {
                                Toast.makeText(RegActivity.this, "用户已存在",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegActivity.this,
                                        userReg.getMsg(), Toast.LENGTH_SHORT)
                                        .show();
                            }

                            // Runs after every parsed status, so the dialog closes whether or not
                            // registration succeeded.
                            if (progress != null && progress.isShowing())
                                progress.cancel();

                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.e("TAG", arg1);
                            Toast.makeText(RegActivity.this, "请求失败，请检查您的网络。",
                                    Toast.LENGTH_SHORT).show();
                            if (progress != null && progress.isShowing())
                                progress.cancel();
                        }
                    });
        }
    }

    private void login(String phone, String phonePW) {
        HttpUtils http = new HttpUtils();

        // Same scheme as registration: a base URL plus URL-encoded JSON with uname, pw and
        // deviceid.
        String url = DefineUtil.getUriParam(DefineUtil.USER_LOGIN, this, "");

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uname", phone);
            jsonObject.put("pw", phonePW);
            jsonObject.put("deviceid", deviceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        user = JsonUtils.parse(arg0.result, User.class);
                        // Only status 0 counts as logged in; a null parse or any other status only
                        // logs.
                        if (user != null && user.getStatus() == 0) {
                            // online success
                            BfdAgent.onAddUser(RegActivity.this, user.getUserid()+"");
                            tanlucApplication.setUser(user);
                            // Closes the login screen through its static reference if it is still
                            // open, so going back does not return to it.
                            if (null != LoginActivity.loginActivity) {
                                LoginActivity.loginActivity.finish();
                            }
                            MobclickAgent.onEvent(RegActivity.this,
                                    DefineUtil.register_Id);
                            // finish() only schedules the close; the lines after it still run, and
                            // the IM token callback later uses this instance's user and mEditor.
                            finish();
                            getRongYunToken();
                            // Stores the user id and the server token under "username" and
                            // "password", not the typed password.
                            mEditor.putString("username", user.getUserid()+"");
                            mEditor.putString("password", user.getToken());
                            mEditor.commit();

                            // Push alias binding goes through the handler (what 1 → initPush),
                            // which reads the user that setUser stored above.
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.sendToTarget();


                        } else {
                            // login fail
                            Log.e("TAG", " 注册成功后登录失败 ");
                        }


                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("TAG", arg1);
                    }
                });
    }

    /**
     * 本地生成签名后请求获取验证码
     *
     * @param phone
     */
    public void getServerTime(final String phone) {
        // The signature is the MD5 of the phone number followed by a fixed string, passed to
        // getCode as "signature".
        String signature = MD5Util.MD5(phone + "YOUR_SIGNATURE_SALT");
        try {
            // Keeps the captcha disabled while the request is pending; a JSONException from
            // getCode is caught here.
            captcha.setEnabled(false);
            captcha.setClickable(true);
            getCode(phone, signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param singnature
     * @throws JSONException
     */
    public void getCode(final String phone, final String singnature)
            throws JSONException {

        HttpUtils http = new HttpUtils();

        String url = DefineUtil.getUriParam(DefineUtil.USER_PHONECODE, this, "");

        JSONObject jsonObject = new JSONObject();
        // The dialog is shown before the JSON is built, so the early-return path below must cancel
        // it and re-enable the captcha, as it does.
        progress = CustomProgress.show(RegActivity.this, "加载中...", true);
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("btype", 1);// 1-注册；2-找回密码
            jsonObject.put("signature", singnature);
            // An image code is required only when the previous response had needimgcode "1". On
            // the first request checkphone is null, so imgkey and imgcode are sent empty.
            if (checkphone!=null&&"1".equals(checkphone.getNeedimgcode())){
                String tuPianCode = ed_iv_code.getText().toString().trim();
                if (tuPianCode ==null||"".equals(tuPianCode)){
                    ToastUtil.showToast(this,"请输入图片验证码");
                    if (progress != null && progress.isShowing())
                        progress.cancel();
                    captcha.setEnabled(true);
                    return;
                }
                jsonObject.put("imgkey", checkphone.getImgkey());
                jsonObject.put("imgcode", tuPianCode);
            }else{
                jsonObject.put("imgkey", "");
                jsonObject.put("imgcode","");
            }
            // Adds the current time, so the request URL changes from one request to the next.
            jsonObject.put("_date", new Date());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (progress != null && progress.isShowing())
                            progress.cancel();

                        checkphone = JsonUtils.parse(arg0.result,
                                CheckPhone.class);

                        // Status 0 starts a 60-second countdown ticking each second; any other
                        // status updates the image-code area and shows the server msg.
                        if (checkphone.getStatus() == 0) {

                            captcha.setClickable(false);
                            // 发送验证码成功
                            timer = new MyCountDownTimer(60 * 1000, 1000);
                            timer.start();
                        } else {
                            //验证码展示状态
                            if ("1".equals(checkphone.getNeedimgcode()) ){
                                ll_image_code_container.setVisibility(View.VISIBLE);
                                if ("1".equals(checkphone.getRefreshimgcode())){
                                    DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl(),RegActivity.this);
                                }

                            }else if ("0".equals(checkphone.getNeedimgcode())){
                                ll_image_code_container.setVisibility(View.GONE);
                            }

                            Toast.makeText(RegActivity.this,
                                    checkphone.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                            captcha.setEnabled(true);
                            // 验证码发送错误
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (progress != null && progress.isShowing())
                            progress.cancel();
                        Toast.makeText(RegActivity.this, "请求失败，请检查您的网络。",
                                Toast.LENGTH_SHORT).show();
                        captcha.setEnabled(true);

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 响应返回结果的方法
        // Closes this screen when a child started with request code 1 returns RESULT_OK.
        if (requestCode == 1 && RESULT_OK == resultCode) {// 判断返回码和请求码
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown, so onTick and onFinish don't touch the views after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down the resend wait on the captcha text and re-enables it at the end.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables resending and, if the server gave an image URL, reloads the picture with
            // a time parameter so the user has a fresh image code.
            captcha.setEnabled(true);
            captcha.setText("重新发送验证码");
            captcha.setClickable(true);
            Log.i("TAG", String.valueOf(checkphone.getImgcodeurl()));
            if (checkphone.getImgcodeurl() != null && !"".equals(checkphone.getImgcodeurl())){
                DisplayUtil.displayImage_1(iv_code, checkphone.getImgcodeurl()+"&_date="+new Date().getTime(),RegActivity.this);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors: 59400 ms left shows "剩余59秒".
            captcha.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    class TextChanger implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // The captcha background only shows whether a phone was typed; validity is checked on
            // click.
            if ("".equals(mEditPhone.getText().toString().trim())) {
                captcha.setBackgroundResource(R.drawable.code_bg);
            } else {
                captcha.setBackgroundResource(R.drawable.code_bg_yes);
            }
            // Register is enabled only while all four trimmed fields are non-empty.
            if (!"".equals(mEditCp.getText().toString().trim())
                    && !"".equals(mEditPw.getText().toString().trim())
                    && !"".equals(ed_user_name.getText().toString().trim())
                    && !"".equals(mEditPhone.getText().toString().trim())) {
                btn_Reg.setEnabled(true);
                btn_Reg.setBackgroundResource(R.drawable.bg_login);

            } else {
                btn_Reg.setBackgroundResource(R.drawable.code_bg);
                btn_Reg.setEnabled(false);
            }

        }

    }

    public void initPush() {

        // Takes the user id from tanlucApplication.getUser_2() and registers the alias with tags
        // set to null.
        userid = tanlucApplication.getUser_2().getUserid();
        pushAlias = JPUSH + userid;
        JPushInterface.setAliasAndTags(getApplicationContext(), pushAlias,
                null, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias,
                                          Set<String> tags) {
                        String logs;
                        switch (code) {
                            case 0:
                                logs = "Set tag and alias success";
                                Log.i("TAG", "设置alias ——————————————成功" + logs
                                        + alias);
                                break;
                            // Code 6002 is a timeout: a what-0 message is posted 30 seconds later,
                            // which calls initPush again, so retries repeat while timeouts
                            // continue.
                            case 6002:
                                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                                Log.i("TAG", "设置alias ——————————————失败" + logs);
                                Message msg = handler.obtainMessage();
                                msg.what = 0;

                                handler.sendMessageDelayed(msg,30000);
                                break;
                            default:
                                break;
                        }
                        // Runs for every result code, including 0, so success also logs an error
                        // line with code 0.
                        logs = "Failed with errorCode = " + code;
                        Log.e("TAG", logs);
                    }
                });
    }


    /**
     * Phone length is measured untrimmed and must be exactly 11; the password must fully match
     * 6-15 ASCII letters or digits. "13800000000" with "abc123" returns true.
     */
    public Boolean checkAccountAndPass() {
        Boolean nameFlag = false;
        Boolean passFlag = false;
        int nameLength = mEditPhone.getText().toString().length();
        Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
        Matcher m = p.matcher(mEditPw.getText().toString());
        if (nameLength == 11) {
            nameFlag = true;
        }
        if (m.matches()) {
            passFlag = true;
        }

        return (passFlag && nameFlag) ? true : false;
    }


    private void getRongYunToken(){
        HttpUtils http = new HttpUtils();

        // Unlike the other requests, no JSON payload is appended to this URL.
        String url = DefineUtil.getUriParam(DefineUtil.IM_GETTOKEN
                ,RegActivity.this);
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                if(result!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // status is read as a string and compared with "0"; a missing key throws
                        // JSONException, which is caught below.
                        String status=jsonObject.getString("status");
                        if (status.equals("0")){
                            //获取融云token
                            imToken =jsonObject.getString("token");
                            // The token is committed before connecting, so it is stored even if
                            // the connection fails.
                            mEditor.putString("imToken", imToken);
                            mEditor.commit();
                            //连接到平台
                            if (imToken !=null&&!imToken.equals("")){
                                connect(imToken);
                            }

                            //设置自己姓名，头像信息
                            RongIM.getInstance()
                                    .setCurrentUserInfo(
                                            new UserInfo(
                                                    user.getUserid()+"",
                                                    user.getName(),
                                                    Uri.parse(user.getImg())));
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TAG", s);

            }
        });
    }

    private void connect(String token) {
        // Connects only when the current process name equals the package name, that is, in the
        // main process.
        if (getApplicationInfo().packageName.equals(TanluCApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    Log.d("LoginActivity", "--onError" + e);
                }
            });
        }
    }
}
