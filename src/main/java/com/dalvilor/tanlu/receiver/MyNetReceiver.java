/*
 * Checks whether a mobile or Wi-Fi connection is up, using one test in three places. onReceive
 * posts the result as a NetEvent on the default EventBus so subscribers learn of changes.
 * getNetInfo returns it directly and shows a long toast when offline. IsWifiInfo narrows it
 * further by the Wi-Fi entry's extra info.
 */
package com.dalvilor.tanlu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

public class MyNetReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Offline means the mobile entry is absent or disconnected and Wi-Fi is disconnected;
		// either one connected posts true.
		if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {

			EventBus.getDefault().post(new NetEvent(false));

		} else {

			EventBus.getDefault().post(new NetEvent(true));

		}
        
	}
	public static boolean getNetInfo(Context context){
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {

			Toast.makeText(context, "无网络可用，请检查网络连接。", Toast.LENGTH_LONG)
					.show();
			return false;

		} else {

			return true;

		}
		
	}

	public static boolean IsWifiInfo(Context context) {
		// Starts true and is cleared on either failure path, so true needs a connection plus
		// non-null Wi-Fi extra info; with only mobile connected, the outcome still follows the
		// Wi-Fi entry.
		boolean isWifi = true;
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 判断网络可用
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {
			
			if(wifiNetInfo.getExtraInfo()!= null){
				
				
				Log.i("TAG", wifiNetInfo.getTypeName()+" "+wifiNetInfo.getExtraInfo()+" "+
						wifiNetInfo.describeContents()+" "+ wifiNetInfo.getType());
			}else{
				
				isWifi = false;
			}
			
		} else {

			Toast.makeText(context, "无网络可用，请检查网络连接。", Toast.LENGTH_LONG)
					.show();
			isWifi = false;

		}
		return isWifi;
	}
}
