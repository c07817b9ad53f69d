/*
 * Shows one job location on a Baidu map. It reads the latitude and longitude strings from the
 * intent, places a marker with the location_corp icon at that point, zooms to level 16 and
 * animates the map centre to the point.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalvilor.tanlu.R;

public class JobsLocationActivity extends BaseActivity {

	private MapView mMapView;
	 private BaiduMap baiduMap;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobs_location);
		Intent intent = getIntent();
		setTitleBar("工作位置");
		String latitude = intent.getStringExtra("latitude");
		String longitude = intent.getStringExtra("longitude");
		// 获取地图控件引用  
        mMapView = (MapView) findViewById(R.id.bmapView);  
        baiduMap = mMapView.getMap(); 
        // Uses the normal street map type rather than a satellite view.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); 
        
        //设置地图缩放的级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        // Both extras must be decimal strings. Double.valueOf throws NumberFormatException on
        // other text and NullPointerException when an extra is missing, either of which stops
        // onCreate.
        LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
     // 构建Marker图标  
        BitmapDescriptor bitmap = BitmapDescriptorFactory  
            .fromResource(R.drawable.location_corp);  
        // 构建MarkerOption，用于在地图上添加Marker  
        OverlayOptions option = new MarkerOptions()  
            .position(point)  
            .icon(bitmap);  
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
//        将地图中心移动到该位置
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

}
