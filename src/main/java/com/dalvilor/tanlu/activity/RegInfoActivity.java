/*
 * Collects a name and a sex for the current user and submits them to the server. Sex is chosen
 * from a two-option popup rather than typed. Pressing the button validates both fields and calls
 * CheckReg, which sends them as URL-encoded JSON in a GET. On status 0 the application's user is
 * updated with the new values and the screen closes. Other statuses and network failures show a
 * toast and keep the screen open.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.FindPW;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SelectPicPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditName;
    private TextView mEditSex;
    private Button btn_Reg;

    private CustomProgress progress;

    /**
     * Trimmed sex text read from the field when the button is pressed.
     */
    private String userSex;
    private User user;
    private TanluCApplication tanlucApplication;
    /**
     * Trimmed name read from the field when the button is pressed.
     */
    private String name;

    /**
     * 视图容器 PopupWindow
     */
    SelectPicPopupWindow menuWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reginfo);
        tanlucApplication = (TanluCApplication) getApplication();
        user = tanlucApplication.getUser_2();
        // The result is set to RESULT_OK before anything else, so the caller gets RESULT_OK with
        // the launching intent however this screen is closed.
        setResult(RESULT_OK,getIntent());
        setTitleBar("基本信息");
        InitView();

    }

    private void InitView() {
        mEditName = (EditText) findViewById(R.id.name);
        mEditSex = (TextView) findViewById(R.id.sex);
        mEditSex.setOnClickListener(this);
        btn_Reg = (Button) findViewById(R.id.btn);
        btn_Reg.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                // Values are trimmed, so input made only of spaces counts as empty and fails
                // validation.
                name = mEditName.getText().toString().trim();
                userSex = mEditSex.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(userSex)) {
                    Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    CheckReg(name, userSex);
                }
                break;
            case R.id.sex:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard opened for the name field is closed before the popup appears at the
                // bottom of the screen.
                imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);

                // A new popup is built on each tap. Its two buttons are labelled 男 and 女, and
                // itemsOnClick writes the chosen label into the sex field.
                menuWindow = new SelectPicPopupWindow(RegInfoActivity.this, itemsOnClick);
                menuWindow.setText("男","女");

                // 显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.waww), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }

    }



    public void CheckReg(final String name, final String sex) {
        // The dialog shown here is cancelled in both the success and the failure callback.
        progress = CustomProgress.show(RegInfoActivity.this, "正在提交...", true);
        HttpUtils http = new HttpUtils();
        // The base URL is built with an empty parameter, and the URL-encoded JSON is appended to
        // it below.
        String url = DefineUtil.getUriParam(DefineUtil.USER_REGUPDATE,
                RegInfoActivity.this, "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("sex", sex);
            // sId is always sent as 1.
            jsonObject.put("sId", 1);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // UTF-8 is a charset every Java platform must support, so this encode does not throw
            // in practice.
            url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The response is parsed into FindPW only to read its status and msg.
                        FindPW findPw = JsonUtils.parse(responseInfo.result,
                                FindPW.class);
                        // On status 0, the user is fetched again from the application rather than
                        // reusing the copy from onCreate. It is given the submitted name and sex,
                        // stored back with setUser, and the screen finishes.
                        if (findPw.getStatus() == 0) {
                            Log.e("TAG", "注册信息填写成功");
                            user = tanlucApplication.getUser_2();
                            user.setName(name);
                            user.setSex(sex);
                            tanlucApplication.setUser(user);
                            finish();
                        } else if (findPw.getStatus() == 1) {
                            Toast.makeText(RegInfoActivity.this, "填写信息不完善",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegInfoActivity.this, findPw.getMsg(),
                                    Toast.LENGTH_SHORT).show();

                        }

                        // Runs after every status, including after finish() on success, so the
                        // dialog is never left open.
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("TAG", msg);
                        Toast.makeText(RegInfoActivity.this, "请求失败，请检查您的网络。",
                                Toast.LENGTH_SHORT).show();
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                    }


                });

    }
    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            // The popup is dismissed on any click. The sex field changes only when one of the two
            // choice buttons was pressed; any other view id leaves it as it was.
            menuWindow.dismiss();
            switch (v.getId()) {

                case R.id.btn_boy:
                    mEditSex.setText("男");
                    break;
                case R.id.btn_girl:
                    mEditSex.setText("女");
                    break;
                default:
                    break;
            }

        }

    };
}
