/*
 * Pulls one top-level field out of JSON object text: status, msg, or a key the caller names. Each
 * call parses the text anew with org.json. When the text is not a JSON object or the key is
 * absent, the JSONException's stack trace is printed and null is returned.
 */
package com.dalvilor.tanlu.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMsg {
	
	
	
	public static String getStatus(String data){
		JSONObject obj;
		String status = null;
		try {
			obj = new JSONObject(data);
			status = obj.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
		
	}
	public static String getMsg(String data){
		JSONObject obj;
		String msg = null;
		try {
			obj = new JSONObject(data);
			msg = obj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
		
	}
	public static String getJsonArray(String data,String dataName){
		String dataArray = null;
		try {
			JSONObject obj;
			obj = new JSONObject(data);
			dataArray = obj.getString(dataName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataArray;
	}
	
}
