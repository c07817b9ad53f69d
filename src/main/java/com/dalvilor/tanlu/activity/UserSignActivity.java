/*
 * Handles on-site roll call. onCreate starts a Baidu location client, whose listener keeps
 * updating the shared latitude, longitude and addrStr fields. When the user enters a four-digit
 * code and taps the button, getLocalSign sends the code, plus the coordinates once an address is
 * known, in a GET request. A successful reply opens LocationSignActivity with the parsed sign
 * message and the coordinates. The scan icon opens CaptureActivity. If no user is logged in, both
 * actions open LoginActivity instead, and the user is re-read when that screen returns RESULT_OK.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.bean.workSignMessage;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.EditTextInputView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现场点名
 * */
public class UserSignActivity extends BaseActivity implements View.OnClickListener {
	// 跳转登录页面的请求码
	private final static int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Holds the logged-in user, which onClick re-reads before each action.
	 */
	private TanluCApplication tanluapplication; // 应用实例
	private User user;// 用户信息的实体bean
	private Button btn;
	private EditTextInputView password_text;
	private EditText eText;

	private CustomProgress progress;
	private workSignMessage message;
	// 定位数据
	private Double latitude;
	private Double longitude;
	private String addrStr;
	public LocationClient mClient;
	
	
	private LinearLayout ll_input_number;

	
	/**
	 * Static handle to the live activity. onDestroy clears it only if it still points at this
	 * instance.
	 */
	public static UserSignActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sign);
		setTitleBar("现场点名");
		instance = this;
		InitView();
		
		// Location starts right away so a fix can arrive before the user submits a code.
		getLocations();
		
		

		tanluapplication = (TanluCApplication) getApplication();
		user = tanluapplication.getUser_2();
	}

	private void InitView() {
		ImageView right_icon = (ImageView) findViewById(R.id.right_icon);
		right_icon.setImageResource(R.drawable.iv_code_ico);
		right_icon.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		password_text = (EditTextInputView) findViewById(R.id.password_text);
		// The same view is looked up twice: as EditTextInputView to read its value through
		// getDate, and as EditText to attach the watcher.
		eText = (EditText) findViewById(R.id.password_text);

		/**
		 * 密码输入框事件监听
		 */
		eText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_icon:
			// Re-read on every tap so that a login completed elsewhere is picked up.
			user = tanluapplication.getUser_2();
			if (user != null) {
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}

			break;
		case R.id.btn:
			user = tanluapplication.getUser_2();
			if (user != null) {
				String password_content = password_text.getDate();
				// Only the length is checked here, and the code is sent exactly as entered.
				if (password_content.length() != 4) {
					Toast.makeText(this, "请输入正确的四位数字", Toast.LENGTH_SHORT).show();
				} else {
					// Taps that ClickHelperUtils reports as too fast are dropped, so a single code
					// is not sent twice.
					boolean FastClick = ClickHelperUtils.isFastClick();
					if (FastClick) {
						return;
					}
					getLocalSign(password_content);

					//停止定位
					if(mClient !=null){
						mClient.stop();
					}
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 获取定位数据
	 * **/
	private void getLocations(){
		mClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		MyLocListener myListener = new MyLocListener();
		mClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// Requests bd09ll coordinates and an address; addrStr is the value getLocalSign checks
		// before adding coordinates.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);// 设置可以获取当前位置描述
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setNeedDeviceDirect(true);
		// 位置，使用设备角度,可以帮助计算正北方向
		mClient.setLocOption(option);
		mClient.start();
	}
	
	
	/**
	 * 根据验证码获取现场点名信息
	 * **/
	public void getLocalSign(String code) {
		// Builds a JSON object with code, la, lo and date; la and lo are added only after a fix
		// that included an address.
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			if (addrStr != null) {
				json.put("la", latitude);
				json.put("lo", longitude);
			}
			json.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ROLLCALL_QUERYBYCODE,
				this, params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(1000 * 10);
		Log.i("TAG", url);
		// Unlike the résumé screen, a reused dialog is shown again explicitly.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在加载...", true);
		} else {
			TextView view = (TextView) progress.findViewById(R.id.message);
			view.setText("正在加载...");
			progress.show();
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				String msg = JsonMsg.getMsg(responseInfo.result);
				if ("0".equals(status)) {
					String info = JsonMsg.getJsonArray(responseInfo.result,
							"infodto");
					workSignMessage mess = JsonUtils.parse(info,
							workSignMessage.class);
					if (mess != null) {
						
						Intent intent = new Intent();
						// With no fix yet, String.valueOf on a null Double yields "null", so both
						// extras carry the string "null".
						intent.putExtra("latitude", "" + String.valueOf(latitude));
						intent.putExtra("longitude", "" + String.valueOf(longitude));
						intent.putExtra("message", mess);
						intent.setClass(UserSignActivity.this,
								LocationSignActivity.class);
						startActivity(intent);
					} 
				} else {
					// Any status other than "0" shows the server's msg.
					Toast.makeText(UserSignActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(UserSignActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 判断首字符是否为中文
	 */
	public static boolean containsChinese(String name) {
		// Tests only the first character against the range U+4E00 to U+9FA5; an empty name makes
		// substring throw StringIndexOutOfBoundsException.
		String regrx = "[\u4e00-\u9fa5]";
		String name_frist = name.substring(0, 1);
		if (Pattern.matches(regrx, name_frist)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 数据提交
	 */
	public void submit(String url) {
		HttpUtils http = new HttpUtils();
		// A new dialog is created each time, replacing the shared reference.
		progress = CustomProgress.show(UserSignActivity.this, "正在提交...", false);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// msg is read before status, so a reply missing msg throws JSONException and
					// no toast is shown, although the dialog is still dismissed.
					String decription = jsonObject.getString("msg").toString();
					int result = jsonObject.getInt("status");
					if (result == 0) {
						Toast.makeText(UserSignActivity.this, "保存成功！",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(UserSignActivity.this, decription,
								Toast.LENGTH_LONG).show();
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
				Toast.makeText(UserSignActivity.this, "服务器访问失败！", Toast.LENGTH_SHORT).show();
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login result refreshes the user.
		if (requestCode == SCANNIN_GREQUEST_CODE && RESULT_OK == resultCode) {
			user = tanluapplication.getUser_2();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the client does not keep running after the screen closes.
		if (mClient != null) {
			mClient.stop();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * 实现定位回调监听
	 */
	class MyLocListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			int type = location.getLocType();
			// Only GPS, network, offline and cache fixes are accepted; any other result type
			// leaves the previous coordinates as they were.
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
				return;
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			addrStr = location.getAddrStr();
		}
		
	}
}
