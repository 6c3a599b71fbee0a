/*
 * Lists screen orientations, each with a lowercase tag, and turns strings into them by constant
 * name, by tag, or by either. Every lookup returns the first matching constant in declaration
 * order, or the caller's default when none matches; the one-argument forms use null as that
 * default. ContainerActivity reads its orientation extra with the name-or-tag form and PORTRAIT as
 * default.
 */
package com.obradex.android.container.core.option;

import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 屏幕方向
 */
public enum ScreenOrientation {

    // 竖屏
    PORTRAIT("portrait"),

    // 横屏
    LANDSCAPE("landscape"),

    // 反向竖屏
    REVERSE_PORTRAIT("reverse_portrait"),

    // 反向横屏
    REVERSE_LANDSCAPE("reverse_landscape"),

    // 自动
    SENSOR("sensor"),

    // 跟随下层Activity
    BEHIND("behind");

    private String tag;

    ScreenOrientation(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return tag;
    }

    public static ScreenOrientation valueOfName(String value) {
        return valueOfName(value, null);
    }

    /**
     * The default parameter doubles as the result and is overwritten only by a match.
     */
    public static ScreenOrientation valueOfName(String value, ScreenOrientation defaultValue) {
        for (ScreenOrientation item : values()) {
            if (StringUtil.isEqual(value, item.name())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static ScreenOrientation valueOfTag(String value) {
        return valueOfTag(value, null);
    }

    public static ScreenOrientation valueOfTag(String value, ScreenOrientation defaultValue) {
        for (ScreenOrientation item : values()) {
            if (StringUtil.isEqual(value, item.tag())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static ScreenOrientation valueOfNameOrTag(String value) {
        return valueOfNameOrTag(value, null);
    }

    /**
     * Each constant's name is tried before its tag, so both "LANDSCAPE" and "landscape" give
     * LANDSCAPE.
     */
    public static ScreenOrientation valueOfNameOrTag(String value, ScreenOrientation defaultValue) {
        for (ScreenOrientation item : values()) {
            if (StringUtil.isEqual(value, item.name())) {
                defaultValue = item;
                break;
            }
            if (StringUtil.isEqual(value, item.tag())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }
}
