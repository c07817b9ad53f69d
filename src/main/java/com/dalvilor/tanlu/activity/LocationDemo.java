/*
 * Connects a Baidu LocationClient to a listener that fills three string fields and the two labels;
 * the confirm button only reads those fields. The client is started in onCreate and stopped in
 * onDestroy. Each accepted fix overwrites the previous values. The button stays disabled until the
 * first accepted fix, so the result extras are never sent before a position exists.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Locates the user with Baidu's LocationClient and shows the address found; the confirm button
 * returns RESULT_OK with the String extras "latitude", "longitude" and "address".
 */
public class LocationDemo extends BaseActivity {

	private LocationClient mClient;
	private TextView tv_location_address;
	private TextView tv_location_coordinate;
	private Button btn_location_ok;
	/**
	 * Written only by the listener and read only by the confirm click, always as strings.
	 */
	private String latitude;
	private String longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_demo);
		setTitleBar("选择位置");
		tv_location_address = (TextView) findViewById(R.id.tv_location_address);
		tv_location_coordinate = (TextView) findViewById(R.id.tv_location_coordinate);
		btn_location_ok = (Button) findViewById(R.id.btn_location_ok);
		// Nothing can be returned before the first position arrives.
		btn_location_ok.setEnabled(false);
		btn_location_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("latitude", latitude);
				data.putExtra("longitude", longitude);
				data.putExtra("address", address);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getLocation();
	}

	/**
	 * 开始定位
	 */
	private void getLocation() {
		mClient = new LocationClient(getApplicationContext());
		// The listener is registered before start, so the first callback already has somewhere to
		// go.
		mClient.registerLocationListener(new MyLocListener());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 百度经纬度坐标
		option.setIsNeedAddress(true);// 返回地址信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		mClient.setLocOption(option);
		mClient.start();
	}

	@Override
	protected void onDestroy() {
		if (mClient != null) {
			// Stops the callbacks that would otherwise keep writing into views of a destroyed
			// activity; null if getLocation never ran.
			mClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 定位回调：显示地址并允许确认
	 */
	class MyLocListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			int type = location.getLocType();
			// Only GPS, network, offline and cached fixes are used; any other type code returns
			// early and keeps the last values and button state.
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
				return;
			}
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			// A fix without an address is named by its coordinates.
			address = location.getAddrStr();
			if (address == null || address.equals("")) {
				// For example, latitude 39.9 and longitude 116.4 give the address text
				// "39.9,116.4".
				address = latitude + "," + longitude;
			}
			tv_location_address.setText(address);
			tv_location_coordinate.setText("纬度 " + latitude + "  经度 " + longitude);
			btn_location_ok.setEnabled(true);
		}
	}
}
