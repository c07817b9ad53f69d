/*
 * Edits one profile field of the logged-in user (name, major, height, address or
 * self-introduction), chosen by the integer "change" extra that initView stores in changeInfo.
 * initView sets the title, the guidance text and which input is shown, and prefills it from the
 * "userinfo" extra. Tapping the Save text runs submitInfo, which checks the input for the chosen
 * field, puts it into a JSON object under the server's key and builds a USER_UPDATE URL. submit
 * sends that URL as a GET and finishes the activity when the response status is 0.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//修改用户信息
@SuppressLint("ResourceAsColor")
public class ChangeInfoActivity extends BaseActivity{

	/**
	 * userInfo holds the text for every field except height; userInfo1 sits inside rl_height and
	 * holds only the height.
	 */
	private EditText userInfo,userInfo1;
	private LinearLayout userNameLayout;
	private TextView rightBtn;
    private RelativeLayout rl_height;
	private TextView tv_true,tv_city;
	private User user;
	private TanluCApplication tanluApplication;
	/**
	 * Current value passed in the "userinfo" extra; when it is null or empty, the input shows only
	 * a hint.
	 */
	private String userinfoString;
	private CustomProgress progress;
	//标识动作
	private int changeInfo;
	//修改的信息
	private String changeUserInfo = "",userHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		tanluApplication = (TanluCApplication) getApplication();
		user = tanluApplication.getUser_2();
		// The result is set to RESULT_OK with the incoming intent before anything is saved, so the
		// caller receives OK however this activity closes, including by the back button.
		setResult(Activity.RESULT_OK,getIntent());
		userinfoString = getIntent().getStringExtra("userinfo");
		initView();
	}

	public void initView() {

		// Defaults to 0 when the extra is missing; 0, 1 and any unlisted value fall through to the
		// name layout in the final else.
		changeInfo = getIntent().getIntExtra("change", 0);
		userNameLayout = (LinearLayout) findViewById(R.id.l1);

		userInfo = (EditText) findViewById(R.id.userInfo);
        userInfo1 = (EditText) findViewById(R.id.userInfo1);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        tv_true = (TextView) findViewById(R.id.tv_true);
		tv_city = (TextView) findViewById(R.id.tv_city);
//		设置标题和输入提示
		if(changeInfo==2){
			setTitleBar("专业");
			tv_true.setText("填写您就读的专业，合适高薪职位及时推送");
			if(userinfoString==null||"".equals(userinfoString)){
				userInfo.setHint("请输入专业");
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}else{
				userInfo.setText(userinfoString);
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}

		}else if(changeInfo==3){
			setTitleBar("修改身高");
            tv_true.setText("填写真实身高，有助于更快的找到合适的工作");
			if(userinfoString==null||"".equals(userinfoString)){
                userInfo1.setHint("请输入身高");
                rl_height.setVisibility(View.VISIBLE);
                userInfo.setVisibility(View.GONE);
			}else{
				userInfo1.setText(userinfoString);
                rl_height.setVisibility(View.VISIBLE);
                userInfo.setVisibility(View.GONE);
			}

		}else if(changeInfo==4){
			setTitleBar("住址");
            tv_true.setText("填写您的住址，就近找兼职方便快捷");
			if(userinfoString==null||"".equals(userinfoString)){
				userInfo.setHint("请输入住址");
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}else{
				userInfo.setText(userinfoString);
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}
			tv_city.setVisibility(View.VISIBLE);
			// The city comes from the shared DefineUtil.city; submitInfo reads the same object to
			// send its cityid with the address.
			City city = DefineUtil.city;
			tv_city.setText(city.getCityname());
		}else if(changeInfo==5){
			setTitleBar("自我介绍");
            tv_true.setText("完整的自我描述有助于找到合适的工作");
			if(userinfoString==null||"".equals(userinfoString)){
				userInfo.setHint("请填写您的个人技能、特长和对自己的评价");
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}else{
				userInfo.setText(userinfoString);
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}
		}else{
			setTitleBar("修改姓名");
            tv_true.setText("请输入真实姓名，以免影响工资发放");
			if(userinfoString==null||"".equals(userinfoString)){
				userInfo.setHint("请输入姓名");
				// Only the name field forces plain-text input; the other fields keep the layout's
				// input type.
				userInfo.setInputType(InputType.TYPE_CLASS_TEXT);
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}else{
				userInfo.setText(userinfoString);
				userInfo.setInputType(InputType.TYPE_CLASS_TEXT);
                rl_height.setVisibility(View.GONE);
                userInfo.setVisibility(View.VISIBLE);
			}
		}
		rightBtn = (TextView) findViewById(R.id.right_text);
		rightBtn.setText("保存");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitInfo();
			}
		});
	}
	//提交信息
	public void submitInfo(){
		JSONObject json = new JSONObject();
		Params params = new Params();

		String url;

		// Values other than 1 to 5 match no case, so the click sends nothing.
		switch (changeInfo) {
		case 1:
			// changeUserInfo is a field rather than a local because the response callback in
			// submit reads it to update the cached user's name.
			changeUserInfo = userInfo.getText().toString().trim();
			if(TextUtils.isEmpty(changeUserInfo)){
				Toast.makeText(this, "请输入姓名！", Toast.LENGTH_LONG).show();
			}else{
				// Accepted length is 2 to 10 characters after trimming; for example "张三" (2)
				// passes and a single character is refused.
				if(changeUserInfo.length() > 10|| changeUserInfo.length() <2){
					Toast.makeText(this, "请输入2-10个字符的真实姓名！", Toast.LENGTH_LONG).show();
				}else{
					// Only the first character is tested, so "张abc" passes and "a张" is refused.
					boolean checkcn = containsChinese(changeUserInfo);
					if(!checkcn){
						Toast.makeText(this, "请输入正确的姓名！", Toast.LENGTH_LONG).show();
						}else{
					try {
						json.put("username", changeUserInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this, params.jsonEncode(json));
					submit(url, 1);}
					}
				}
			break;
		case 2:
			changeUserInfo = userInfo.getText().toString().trim();
			if(TextUtils.isEmpty(changeUserInfo)){
				Toast.makeText(this, "请输入专业信息！", Toast.LENGTH_LONG).show();
			}else{
				try {
					json.put("major", changeUserInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this, params.jsonEncode(json));
				submit(url, 2);}
			break;
		case 3:
            // Height is read into userHeight, so changeUserInfo keeps whatever an earlier save
            // stored in it.
            userHeight = userInfo1.getText().toString().trim();
            if(TextUtils.isEmpty(userHeight)){
                Toast.makeText(this, "请输入身高！", Toast.LENGTH_LONG).show();
            }else{
                 // The trailing-dot test runs before parsing: "170." is refused here, while
                 // "175.5" goes on to Double.valueOf.
                 if(userHeight.endsWith(".")){
                        Toast.makeText(this, "请输入正确的身高！", Toast.LENGTH_LONG).show();
                  }else
                     if (!(Double.valueOf(userHeight) > 0)) {
                        Toast.makeText(this, "请输入正确的身高！", Toast.LENGTH_LONG).show();
                  }else{
                      // Up to 5 characters are accepted: "175.5" (5) passes and "1755.5" (6) is
                      // refused. The trimmed string is sent, not the parsed number.
                      if(userHeight.length()<=0||userHeight.length()>5){
                          Toast.makeText(this, "请输入正确的身高！", Toast.LENGTH_LONG).show();
                      }else{
                      try {
                          json.put("userheight", userHeight);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                      url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this, params.jsonEncode(json));
                      submit(url, 3);
                      }
                  }
            }
			break;
		case 4:
			final City city = DefineUtil.city;
			changeUserInfo = userInfo.getText().toString().trim();
			if(TextUtils.isEmpty(changeUserInfo)){
				Toast.makeText(this, "请输入住址！", Toast.LENGTH_LONG).show();
			}else{
				// Accepts 1 to 30 characters; the cityid of DefineUtil.city is sent along with the
				// address.
				if(changeUserInfo.length()<=0||changeUserInfo.length()>30){
					Toast.makeText(this, "请输入不超过30个字符的住址！", Toast.LENGTH_LONG).show();
				}else{
				try {
					json.put("resideaddress", changeUserInfo);
					json.put("cityid", city.getCityid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this, params.jsonEncode(json));
				submit(url, 4);
				Log.i("TAG", url);
					}
				}
			break;
		case 5:
			changeUserInfo = userInfo.getText().toString().trim();
			if(TextUtils.isEmpty(changeUserInfo)){
				Toast.makeText(this, "请输入自我介绍内容！", Toast.LENGTH_LONG).show();
			}else{
				// Accepts 6 to 200 characters, because the <= 5 test refuses a length of exactly
				// 5.
				if(changeUserInfo.length()<=5||changeUserInfo.length()>200){
					Toast.makeText(this, "请输入不超过5-200个字符的自我介绍内容！", Toast.LENGTH_LONG).show();
				}else{
					try {
						json.put("userdescription", changeUserInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this, params.jsonEncode(json));
					submit(url, 5);
					Log.i("TAG", url);}
			}
			break;
		}
	}

	//网络请求
	public void submit(String url,final int code){

		HttpUtils http = new HttpUtils();
		// The dialog cannot be dismissed by the user; both callbacks below close it.
		progress = CustomProgress.show(this, "正在提交...", false);
		// Sets a 10,000 ms cache expiry for this request through xUtils.
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Expects a JSON body with "msg" and "status"; a missing key or a
							// non-JSON body lands in the catch and shows the save-failed toast.
							JSONObject json = new JSONObject(responseInfo.result);
							String msg = json.getString("msg").toString();
							int status = json.getInt("status");
							if(status==0){
								Toast.makeText(ChangeInfoActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
								// Only a name change (code 1) is copied into the application's
								// shared User; the other fields are not updated locally.
								if(code==1){
									user.setName(changeUserInfo);
								}
								// The caller receives the RESULT_OK that was set in onCreate.
								finish();
							}else{
								Toast.makeText(ChangeInfoActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Toast.makeText(ChangeInfoActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
						}
						// The progress dialog is closed after either outcome of the parse,
						// including the catch path.
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", msg);
						Toast.makeText(ChangeInfoActivity.this, "服务器访问失败！", Toast.LENGTH_SHORT).show();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

	/**
	 * Requires a non-empty string because substring(0, 1) throws on empty input; submitInfo calls
	 * it only after its empty and length checks. It matches that one character against the CJK
	 * unified ideograph range U+4E00 to U+9FA5.
	 */
	public static boolean containsChinese(String str){    
		boolean fz = Pattern.matches("[\u4E00-\u9FA5]", str.substring(0, 1)); 
		return fz;
	}
}
