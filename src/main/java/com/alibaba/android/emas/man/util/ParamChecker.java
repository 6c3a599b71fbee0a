/*
 * A string or map passes only when it is non-null and non-empty, so " " is valid but "" is not.
 */
package com.alibaba.android.emas.man.util;

import java.util.Map;

public class ParamChecker {
    public static boolean isValid(String str) {
        if (str != null && !str.isEmpty()) return true;
        return false;
    }

    public static boolean isValid(Map map) {
        if (map != null && !map.isEmpty()) return true;
        return false;
    }
}
