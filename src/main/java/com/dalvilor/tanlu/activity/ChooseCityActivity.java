package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.Districts;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_city, tv_district, right_text;
	private LinearLayout ll_city, ll_district;
	private City city;
	/**
	 * Both ids stay 0 until set from extras or a selection; districtid is reset to 0 whenever a
	 * new city is chosen.
	 */
	private int cityId, districtid;
	private String cityName, districeName;
	private Districts districts;
	private TanluCApplication application;
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		setTitleBar("选择所在城市");
		Intent intent = getIntent();
		String intentCityName = intent.getStringExtra("cityName");
		String cityid = intent.getStringExtra("cityid");
		String Districtname = intent.getStringExtra("Districtname");
		String Districtid = intent.getStringExtra("Districtid");
		application = (TanluCApplication) this.getApplication();
		right_text = (TextView) this.findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("保存");
		ll_city = (LinearLayout) this.findViewById(R.id.ll_city);
		ll_district = (LinearLayout) this.findViewById(R.id.ll_district);

		tv_city = (TextView) this.findViewById(R.id.tv_city);
		tv_district = (TextView) this.findViewById(R.id.tv_district);

		ll_city.setOnClickListener(this);
		ll_district.setOnClickListener(this);
		right_text.setOnClickListener(this);

		if (intentCityName != null  && !"".equals(intentCityName)) {
			cityName = intentCityName;
			tv_city.setText(intentCityName);
			// When cityName is non-empty, cityid must hold a number, otherwise Integer.valueOf
			// throws NumberFormatException; the same rule holds for Districtid below.
			cityId = Integer.valueOf(cityid);
		}else{
			tv_city.setText("待完善");
		}
		if (Districtname != null && !"".equals(Districtname)) {
			tv_district.setText(Districtname);
			districtid = Integer.valueOf(Districtid);
			districeName = Districtname;
		}else{
			tv_district.setText("待完善");
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ChooseAreaActivity.class);
		switch (v.getId()) {
		case R.id.right_text:
			// If building the JSON fails, url stays null and submit is still called with it.
			String url = null;
			JSONObject jsonMain = new JSONObject();
			Params params = new Params();
			JSONObject object = new JSONObject();
			try {
				object.put("cityid", cityId);
				object.put("districtid", districtid);
				url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this,
						params.jsonEncode(object));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			submit(url);
			break;
		case R.id.ll_city:
			// Request code 1 marks a city pick, which onActivityResult tells apart from the
			// district pick that uses 2.
			intent.putExtra("load", true);
			intent.putExtra("areaforall", true);
			intent.putExtra("school", "school");
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_district:
			// cityName stays null until a city is known from the extras or a pick, so districts
			// cannot be chosen before a city.
			if (cityName == null) {
				Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("mark", 1);
			intent.putExtra("cityId", cityId);
			startActivityForResult(intent, 2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			city = DefineUtil.city;
			if (city != null) {
				if (city.getCityname() != null && !city.getCityname().equals("")) {
					cityName = city.getCityname();
					tv_city.setText(cityName);
				}
				// A new city clears the district because the old one may not belong to it; e.g.
				// choosing another city while a district is set leaves districtid 0 and shows
				// "待完善".
				cityId = city.getCityid();
				districtid = 0;
				tv_district.setText("待完善");
			}
		} else {
			// Every other result lands here, including a cancelled city pick, and it reuses
			// whatever district the application last stored if that district has a non-empty name.
			districts = application.getDistricts();
			if (districts!=null && districts.getDistrictname()!=null && !districts.getDistrictname().equals("")) {
				tv_district.setText(districts.getDistrictname());
				districtid = districts.getDistrictid();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 个人信息修改提交
	 *@param url
	 **/
	public void submit(String url) {
		Log.e("TAG", " URL "+url);
		HttpUtils http = new HttpUtils();

		   progress = CustomProgress.show(this, "正在提交...",
						true);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// getString and getInt throw JSONException if a key is missing, which skips
					// both the result and the toast; the dialog is still dismissed after the
					// catch.
					String msg = jsonObject.getString("msg").toString();
					int status = jsonObject.getInt("status");
					if (status==0) {
						Intent intent = new Intent();
						intent.putExtra("cityName",cityName);
						// Only the city name goes back to the caller, while the ids are saved on
						// the server.
						setResult(RESULT_OK,intent);
						finish();
					}else {
						Toast.makeText(ChooseCityActivity.this, msg, Toast.LENGTH_LONG).show();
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
				Toast.makeText(ChooseCityActivity.this, "服务器访问失败！", Toast.LENGTH_SHORT).show();
				if (progress != null && progress.isShowing()) {
					progress.cancel();
					return;
				}
			}
		});
	}

}
