/*
 * Converts between Date values and strings through SimpleDateFormat patterns. Parsing and
 * formatting each funnel into one core method that builds a fresh formatter per call, so no
 * formatter is shared between threads. The UTC, GMT and CST helpers differ only in the TimeZone
 * they hand to the core format method, for either the current instant or a given Date. Failures
 * are logged and returned as null, not thrown.
 */
package com.obradex.android.toolkit.utility;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	private static final String TAG = "DateUtil";

	/** 日期格式，yyyyMMdd */
	public static final String PATTERN_YYYYMMDD = "yyyyMMdd";
	/** 日期格式，yyyy/MM/dd */
	public static final String PATTERN_YYYYMMDD_SLASH = "yyyy/MM/dd";
	/** 日期格式，yyyy-MM-dd */
	public static final String PATTERN_YYYYMMDD_HYPHEN = "yyyy-MM-dd";

	/** 日期格式，yMd */
	public static final String PATTERN_YMD = "yMd";
	/** 日期格式，y-M-d */
	public static final String PATTERN_YMD_HYPHEN = "y-M-d";
	/** 日期格式，y/M/d */
	public static final String PATTERN_YMD_SLASH = "y/M/d";

	/** 时间格式，hh:mm:ss */
	public static final String PATTERN_HH12MMSS_COLON = "hh:mm:ss";

	/** 时间格式，h:m:s，前导0可以不写 */
	public static final String PATTERN_H12MS_COLON = "h:m:s";

	/** 时间格式，hh:mm */
	public static final String PATTERN_HH12MM_COLON = "hh:mm";

	/** 时间格式，h:m，前导0可以不写 */
	public static final String PATTERN_H12M_COLON = "h:m";

	/** 时间格式，HH:mm:ss */
	public static final String PATTERN_HH24MMSS_COLON = "HH:mm:ss";

	/** 时间格式，H:m:s，前导0可以不写 */
	public static final String PATTERN_H24MS_COLON = "H:m:s";

	/** 时间格式，HH:mm */
	public static final String PATTERN_HH24MM_COLON = "HH:mm";

	/** 时间格式，H:m，前导0可以不写 */
	public static final String PATTERN_H24M_COLON = "H:m";

	/**
	 * 日期转换
	 */
	public static Date parseDate(long time) {
		Date date = new Date(time);
		return date;
	}

	/**
	 * 日期转换
	 */
	public static Date parseDate(String strDate, String pattern) {
		return parseDate(strDate, pattern, Locale.getDefault());
	}

	/**
	 * 日期转换
	 */
	public static Date parseDate(String strDate, String pattern, Locale locale) {
		Date date = null;
		try {
			// The formatter keeps the default time zone, so the text is read as device-local time,
			// and it is lenient by default, so out-of-range fields roll over instead of failing.
			SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
			// parse(String) reads from the start and need not consume the whole text, so trailing
			// characters after a full match are ignored.
			date = df.parse(strDate);
		} catch (Exception e) {
			// 捕获所有异常
			Log.e(TAG, "日期转换错误[" + strDate + "," + pattern + "]", e);
		}
		return date;
	}

	/**
	 * 日期格式化，默认地区及时区的
	 */
	public static String format(Date date, String pattern) {
		return format(date, TimeZone.getDefault(), pattern, Locale.getDefault());
	}

	/**
	 * 日期格式化，默认时区
	 */
	public static String format(Date date, String pattern, Locale local) {
		return format(date, TimeZone.getDefault(), pattern, local);
	}

	/**
	 * 日期格式化
	 */
	public static String format(Date date, TimeZone timeZone, String pattern, Locale locale) {
		String result = null;

		try {
			SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
			// The zone decides the wall-clock fields printed: with HH:mm, an instant at 00:30 UTC
			// prints as 08:30 under GMT+0800.
			df.setTimeZone(timeZone);
			result = df.format(date);
		} catch (Exception e) {
			// A null date throws inside format and ends here, so null input gives null output.
			Log.e(TAG, "日期格式化错误[" + date + "," + pattern + "," + timeZone + "]", e);
		}

		return result;
	}

	/**
	 * 日期格式转换
	 * 
	 * @param orgPattern 源格式
	 * @param destPattern 目标格式
	 */
	public static String convertFormat(String strDate, String orgPattern, String destPattern) {
		// Parsing and formatting both use the default locale and zone, so wall-clock fields pass
		// through unchanged; "13:05" from HH:mm to h:m gives "1:5", with no AM/PM marker.
		Date date = DateUtil.parseDate(strDate, orgPattern);
		// A failed parse leaves date null, which format turns into a null result.
		return DateUtil.format(date, destPattern);
	}

	/**
	 * 获取世界协调时，默认地区
	 */
	public static String getUTC(String pattern) {
		return getUTC(pattern, Locale.getDefault());
	}

	/**
	 * 获取世界协调时
	 */
	public static String getUTC(String pattern, Locale locale) {
		// The current instant is taken at call time; the "UTC" ID is a zero offset with no
		// daylight saving.
		return format(new Date(), TimeZone.getTimeZone("UTC"), pattern, locale);
	}

	/**
	 * 转换成世界协调时，默认地区
	 */
	public static String convertToUTC(Date date, String pattern) {
		return convertToUTC(date, pattern, Locale.getDefault());
	}

	/**
	 * 转换成世界协调时
	 */
	public static String convertToUTC(Date date, String pattern, Locale locale) {
		return format(date, TimeZone.getTimeZone("UTC"), pattern, locale);
	}

	/**
	 * 获取世界标准时，默认地区
	 */
	public static String getGMT(String pattern) {
		return getGMT(pattern, Locale.getDefault());
	}

	/**
	 * 获取世界标准时
	 */
	public static String getGMT(String pattern, Locale locale) {
		// "GMT+0000" is read as a custom offset of zero hours and minutes, so output matches the
		// UTC helpers.
		return format(new Date(), TimeZone.getTimeZone("GMT+0000"), pattern, locale);
	}

	/**
	 * 转换成世界标准时，默认地区
	 */
	public static String convertToGMT(Date date, String pattern) {
		return convertToGMT(date, pattern, Locale.getDefault());
	}

	/**
	 * 转换成世界标准时
	 */
	public static String convertToGMT(Date date, String pattern, Locale locale) {
		return format(date, TimeZone.getTimeZone("GMT+0000"), pattern, locale);
	}

	/**
	 * 获取中国标准时，默认地区
	 */
	public static String getCST(String pattern) {
		return getCST(pattern, Locale.getDefault());
	}

	/**
	 * 获取中国标准时
	 */
	public static String getCST(String pattern, Locale locale) {
		// "GMT+0800" is a fixed eight-hour offset without daylight saving, so 16:00 UTC prints as
		// 00:00 of the next day.
		return format(new Date(), TimeZone.getTimeZone("GMT+0800"), pattern, locale);
	}

	/**
	 * 转换成中国标准时，默认地区
	 */
	public static String convertToCST(Date date, String pattern) {
		return convertToCST(date, pattern, Locale.getDefault());
	}

	/**
	 * 转换成中国标准时
	 */
	public static String convertToCST(Date date, String pattern, Locale locale) {
		return format(date, TimeZone.getTimeZone("GMT+0800"), pattern, locale);
	}

}
