/*
 * Parses numeric strings leniently: getIntFromString and getLongFromString return the parsed
 * number, or the caller's default when the string is null, empty or not a valid number.
 */
package com.alibaba.dynamic.data;

import android.text.TextUtils;

public class Constant {
    public static final String SAVE_KEY_VER = "DYNAMIC_CONFIG_VERSION";

    public static int getIntFromString(String string, int defaultValue) {
        int value = defaultValue;
        if (!TextUtils.isEmpty(string)) {
            try {
                // Out-of-range input such as "99999999999" throws NumberFormatException here, so
                // the int default comes back rather than a wrapped value.
                value = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }

        return value;
    }

    public static long getLongFromString(String string, long defaultValue) {
        long value = defaultValue;
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Long.parseLong(string);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }

        return value;
    }

}
