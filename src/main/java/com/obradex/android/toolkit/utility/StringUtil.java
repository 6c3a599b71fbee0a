package com.obradex.android.toolkit.utility;

public class StringUtil {

	private static final String TAG = "StringUtil";

	/** "空"字符串 */
	private static final String EMPTY = "";

	// ==================================================================================
	// 参数系列方法
	//
	// ==================================================================================

	/**
	 * 字符串是否为空(null)
	 * @return val == null 则返回true;
	 */
	public static boolean isNull(CharSequence val) {
		return val == null;
	}

	/**
	 * 字符串是否不为空(null)
	 * @return val != null 则返回true;
	 */
	public static boolean isNotNull(CharSequence val) {
		return !isNull(val);
	}

	/**
	 * 字符串是否为空(null or "")
	 * @return val null 或 length()==0 则返回true;
	 */
	public static boolean isEmpty(CharSequence val) {
		// Whitespace counts as content, so " " is not empty.
		return isNull(val) || val.length() == 0;
	}

	/**
	 * 字符串是否不为空(null or "")
	 * @return val 非null 且 length()>0 则返回true;
	 */
	public static boolean isNotEmpty(CharSequence val) {
		return !isEmpty(val);
	}

	/**
	 * 字符串是否相等
	 * @param val1 字符串1
	 * @param val2 字符串2
	 * @return val1.equals(val2);
	 */
	public static boolean isEqual(CharSequence val1, CharSequence val2) {
		// Two nulls compare unequal, so isNotEqual(null, null) is true. String.equals also rejects
		// a StringBuilder holding the same characters.
		return isNull(val1) || isNull(val2) ? false : val1.equals(val2);
	}

	/**
	 * 字符串是否相等(不区分大小写)
	 * @param val1 字符串1
	 * @param val2 字符串2
	 * @return val1.equalsIgnoreCase(val2)
	 */
	public static boolean isEqualIgnoreCase(String val1, String val2) {
		return isNull(val1) || isNull(val2) ? false : val1.equalsIgnoreCase(val2);
	}

	/**
	 * 字符串是否不相等
	 * @param val1 字符串1
	 * @param val2 字符串2
	 * @return val1 equal val2 return false;
	 */
	public static boolean isNotEqual(CharSequence val1, CharSequence val2) {
		return !isEqual(val1, val2);
	}

	// ==================================================================================
	// 格式化系列方法
	//
	// ==================================================================================

	/**
	 * 格式化成字符串:val==null 返回EMPTY
	 * @param val 目标对象
	 */
	public static String nvl(Object val) {
		return nvl(val, EMPTY);
	}

	/**
	 * 转换成大写
	 */
	public static String toUpperCase(Object val) {
		// Uses the default locale, so output varies with the device locale. Under Turkish, i
		// becomes a dotted capital I.
		return nvl(val, EMPTY).toUpperCase();
	}

	/**
	 * 转换成小写
	 */
	public static String toLowerCase(Object val) {
		return nvl(val, EMPTY).toLowerCase();
	}

	/**
	 * 格式化成字符串:val==null 返回default
	 * @param val 目标对象
	 * @param orgStr 默认字串
	 */
	public static String nvl(Object val, String orgStr) {
		String result = orgStr;

		if (val != null) {
			String value = val.toString();
			// A toString() of "" is treated like null: nvl("", "-") gives "-".
			result = isEmpty(value) ? orgStr : value;
		}

		return result;
	}

	/**
	 * 字符串是否是数字 0-9
	 */
	public static boolean isNumberic(CharSequence str) {
		if (isEmpty(str)) {
			return false;
		}

		int sz = str.length();

		for (int i = 0; i < sz; i++) {
			// isDigit accepts any Unicode decimal digit, such as full-width ones. A sign or a
			// decimal point fails, so "-1" and "1.5" give false.
			if (Character.isDigit(str.charAt(i)) == false) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 字符串是否满足正则表达式
	 */
	public static boolean match(String origin, String regex) {
		// matches() needs the whole string to match, so "abc" against "b" is false. A null origin
		// gives false.
		return isNotNull(origin) && origin.matches(regex);
	}
}
