/*
 * Turns a request JSONObject into the URL-encoded text of the data parameter; each named method
 * only delegates to jsonEncode, so every endpoint encodes its JSON the same way.
 */
package com.dalvilor.tanlu.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 接口参数：把请求的JSON转成URL编码后的data参数
 */
public class Params {

	public String jsonEncode(JSONObject json) {
		try {
			// The JSON text {"a":1} becomes %7B%22a%22%3A1%7D. UTF-8 is a charset every Java
			// platform must support, so the catch below does not run in practice.
			return URLEncoder.encode(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	public String AccountRedpacket(JSONObject json) {
		return jsonEncode(json);
	}

	public String ListData(JSONObject json) {
		return jsonEncode(json);
	}

	public String DictDictentry(JSONObject json) {
		return jsonEncode(json);
	}

	public String DictDistricts(JSONObject json) {
		return jsonEncode(json);
	}

	public String JobQuery(JSONObject json) {
		return jsonEncode(json);
	}

	public String JobQueryAround(JSONObject json) {
		return jsonEncode(json);
	}

	public String JobSearch(JSONObject json) {
		return jsonEncode(json);
	}
}
