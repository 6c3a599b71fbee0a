/*
 * Moves objects to and from JSON text with Gson and checks whether a string parses as a JSON
 * object, array or null. Each method builds its own Gson or JsonParser, logs any exception as a
 * warning and returns null or false instead of throwing; convert chains serialization into
 * deserialization to copy data between classes.
 */
package com.obradex.android.toolkit.utility;

import android.util.Log;

import com.obradex.android.toolkit.json.BundleTypeAdapterFactory;
import com.obradex.android.toolkit.json.MapTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtil {

	private static final String TAG = "JsonUtil";

	/**
	 * 对象转换成JSON字符串
	 */
	public static String parseJson(Object obj) {
		String json = null;

		if (obj != null) {
			try {
				// Only the Bundle adapter factory is registered for writing, while parseBean also
				// adds the Map factory for reading.
				Gson gson = new GsonBuilder().registerTypeAdapterFactory(new BundleTypeAdapterFactory()).create();
				json = gson.toJson(obj);
			} catch (Exception e) {
				Log.w(TAG, "parseJson: 对象转JSON字符串出错[" + obj.getClass().getName() + "]", e);
				json = null;
			}
		}

		return json;
	}

	/**
	 * JSON字符串转对象
	 */
	public static <T> T parseBean(String json, Class<T> clazz) {
		T result = null;

		try {
			// An empty or null string, or a null class, returns null without building a Gson.
			if (!StringUtil.isEmpty(json) && clazz != null) {
				Gson gson = new GsonBuilder().registerTypeAdapterFactory(new BundleTypeAdapterFactory()).registerTypeAdapterFactory(new MapTypeAdapterFactory()).create();
				result = gson.fromJson(json, clazz);
			}
		} catch (Exception e) {
			Log.w(TAG, "parseBean: JSON字符串转对象出错[" + json + "," + clazz.getName() + "]", e);
			result = null;
		}

		return result;
	}

	/**
	 * 两个JavaBean间转换
	 */
	public static <T> T convert(Object src, Class<T> clazz) {
		T result = null;

		if (src != null && clazz != null) {
			try {
				// Fields match by JSON name, so only values the source writes and the target
				// declares under the same name carry over; a failed write gives null, which
				// parseBean treats as empty.
				String json = parseJson(src);
				result = parseBean(json, clazz);
			} catch (Exception e) {
				Log.w(TAG, "convert: JSON字符串转对象出错[" + src.getClass().getName() + "," + clazz.getName() + "]", e);
				result = null;
			}
		}

		return result;
	}

	/**
	 * JSON字符串是否是对象
	 */
	public static boolean isJsonObject(String json) {
		boolean result = false;

		try {
			if (!StringUtil.isEmpty(json)) {
				JsonParser parser = new JsonParser();
				// Malformed text throws here and is reported as false; "[1,2]" gives false here
				// but true from isJsonArray.
				JsonElement element = parser.parse(json);
				result = element.isJsonObject();
			}
		} catch (Exception e) {
			Log.w(TAG, "isJsonObject: JSON字符串转对象出错[" + json + "]", e);
			result = false;
		}

		return result;
	}

	/**
	 * JSON字符串是否是数组
	 */
	public static boolean isJsonArray(String json) {
		boolean result = false;

		try {
			if (!StringUtil.isEmpty(json)) {
				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(json);
				result = element.isJsonArray();
			}
		} catch (Exception e) {
			Log.w(TAG, "isJsonArray: JSON字符串转对象出错[" + json + "]", e);
			result = false;
		}

		return result;
	}

	/**
	 * JSON字符串是否是空值
	 */
	public static boolean isJsonNull(String json) {
		boolean result = false;

		try {
			if (!StringUtil.isEmpty(json)) {
				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(json);
				// Only the literal JSON null is true; an empty string is never parsed and so gives
				// false.
				result = element.isJsonNull();
			}
		} catch (Exception e) {
			Log.w(TAG, "isJsonNull: JSON字符串转对象出错[" + json + "]", e);
			result = false;
		}

		return result;
	}
}
