/*
 * Parses JSON text with one shared Gson instance. parse returns one object or null; parseList
 * returns a mutable list that is empty for blank, non-array or unparseable input.
 */
package com.dalvilor.tanlu.util;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON解析（Gson）
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	/** 解析一个对象，文本为空或无法解析时返回null */
	public static <T> T parse(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 解析一个数组，得到可添加的列表，无法解析时为空列表 */
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			JsonElement array = JsonParser.parseString(json);
			// A valid JSON value that is not an array, such as an object, leaves the list empty
			// without any error.
			if (array.isJsonArray()) {
				for (JsonElement element : array.getAsJsonArray()) {
					list.add(gson.fromJson(element, clazz));
				}
			}
		} catch (RuntimeException e) {
			// One element that fails to parse empties the whole list, so callers never receive a
			// partial result.
			list.clear();
		}
		return list;
	}
}
