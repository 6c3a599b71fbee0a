/*
 * Checks whether a text is made only of Chinese characters.
 */
package com.obradex.caac.fatc.utils;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The range is the basic CJK block only; characters outside it, such as extension-block ones,
     * make the match fail.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");

    /**
     * True when the whole text is Chinese characters; false for null, empty or mixed text.
     */
    public static boolean regxChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }
}
