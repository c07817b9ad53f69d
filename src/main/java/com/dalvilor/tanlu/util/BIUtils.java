/*
 * Builds and sends one statistics request: it reads the current time, an MD5 hash of the device ID
 * and the default display size, wraps a one-entry JSON object in an array, and sends all of it as
 * query parameters of an asynchronous GET, logging the URL and the result.
 */
package com.dalvilor.tanlu.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIUtils {
	/**
	 * Shared across calls; each call overwrites it before logging and sending.
	 */
	private static String url;

	public static void BIText(Context context) {
		SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss");
		String timeStr = df.format(new Date());
		// The "HH-mm-ss" text splits into hour, minute and second, so 14:05:09 gives
		// ["14","05","09"].
		String[] splitTime = timeStr.split("-");
		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		String deviceIdMd5 = MD5Util.MD5(deviceId);
		WindowManager manager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		String width = String.valueOf(display.getWidth());
		String height = String.valueOf(display.getHeight());
		JSONObject json = new JSONObject();
		try {
			json.put("index", "1");
			json.put("name", "test");
			json.put("value", "ceshiyixia");
			json.put("scope", "page");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray array = new JSONArray();
		array.put(json);
		try {
			// The JSON array is URL-encoded as UTF-8 so its brackets, braces and quotes travel as
			// one cvar value; res reads like 1080x1920.
			url = "http://stats.example/_b.gif?site=3&r=2&h=" + splitTime[0]
					+ "&m=" + splitTime[1] + "&s=" + splitTime[2] + "&url="
					+ "com.dalvilor.tanlu.activity" + "&_id=" + deviceIdMd5
					+ "&res=" + width + "x" + height + "&cvar="
					+ URLEncoder.encode(array.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("TAG", url);
		HttpUtils httpUtils = new HttpUtils();
		// Sets the xUtils cache expiry for this request to 10000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		// The call returns at once; the callbacks only log the failure or the response body.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.i("TAG", "设置BI失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result + "设置BI成功");

			}

		});
	}
}
