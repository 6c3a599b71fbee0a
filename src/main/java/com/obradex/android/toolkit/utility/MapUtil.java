package com.obradex.android.toolkit.utility;

import android.util.Log;

import java.util.Map;

public class MapUtil {

	/** LOG TAG */
	private static final String TAG = "MapUtil";

	/**
	 * 获取MAP中的数据
	 */
	public static <T> T getValue(String key, Map data) {
		T result = null;

		try {
			if (data == null || !data.containsKey(key)) {
				result = null;
			} else {
				Object obj = data.get(key);
				if (obj == null) {
					result = null;
				} else {
					// Unchecked cast: erasure means no type check happens here. A wrong type
					// throws ClassCastException at the caller's assignment, outside this catch.
					result = (T) obj;
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getValue", e);
			result = null;
		}

		return result;
	}

	/**
	 * 获取MAP中的数据
	 */
	public static <T> T getValue(String key, Map data, T obj) {
		T result = null;

		try {
			if (data != null && data.containsKey(key)) {
				Object value = data.get(key);
				if (value == null) {
					result = obj;
				} else {
					if (obj != null) {
						// The value is returned only if its class equals or extends the default's
						// class. A Long value with an Integer default returns the default.
						if (obj.getClass().isAssignableFrom(value.getClass())) {
							result = (T) value;
						} else {
							result = obj;
						}
					} else {
						result = (T) value;
					}
				}
			} else {
				result = obj;
			}
		} catch (Exception e) {
			Log.w(TAG, "getValue", e);
			// On exception the result is null, not the default obj.
			result = null;
		}

		return result;
	}

	/**
	 * 获取MAP中的数据
	 */
	public static <T> T getValue(String key, Map data, Class<T> clazz) {
		T result = null;

		try {
			if (data == null || !data.containsKey(key)) {
				result = null;
			} else {
				Object obj = data.get(key);
				if (obj == null) {
					result = null;
				} else {
					if (clazz == null) {
						result = null;
					} else {
						// The value is returned only when its runtime class equals or extends
						// clazz. An Integer value with clazz Number is returned, with String null.
						if (clazz.isAssignableFrom(obj.getClass())) {
							result = (T) obj;
						} else {
							Log.w(TAG, "value is not assignable from " + clazz.getName());
							result = null;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getValue", e);
			result = null;
		}

		return result;
	}

	/**
	 * 获取MAP中的数据
	 */
	public static <T> T getValue(String key, Map data, Class<T> clazz, T obj) {
		T result = null;

		try {
			if (data != null && data.containsKey(key)) {
				Object value = data.get(key);
				if (value == null) {
					result = obj;
				} else {
					// clazz takes precedence. The default's class is checked only when clazz is
					// null, and with both null the default is returned.
					if (clazz != null) {
						if (clazz.isAssignableFrom(value.getClass())) {
							result = (T) value;
						} else {
							result = obj;
						}
					} else if (obj != null) {
						if (obj.getClass().isAssignableFrom(value.getClass())) {
							result = (T) value;
						} else {
							result = obj;
						}
					} else {
						result = obj;
					}
				}
			} else {
				result = obj;
			}
		} catch (Exception e) {
			Log.w(TAG, "getValue", e);
			result = null;
		}

		return result;
	}

}
