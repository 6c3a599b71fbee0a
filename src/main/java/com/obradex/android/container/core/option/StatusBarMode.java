/*
 * Enumerates status bar modes with lowercase tags and resolves strings to them by name, by tag, or
 * by either, returning the caller's default when no constant matches, or null in the one-argument
 * forms. ContainerActivity falls back to IMMERSIVE and skips styling for HIDDEN.
 */
package com.obradex.android.container.core.option;

import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 状态条模式
 */
public enum StatusBarMode {

    // 沉浸式
    IMMERSIVE("immersive"),

    // 隐藏
    HIDDEN("hidden"),

    // 正常
    NORMAL("normal");

    private String tag;

    StatusBarMode(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return tag;
    }

    public static StatusBarMode valueOfName(String value) {
        return valueOfName(value, null);
    }

    /**
     * The loop stops at the first constant whose name matches; the default is reassigned only
     * then.
     */
    public static StatusBarMode valueOfName(String value, StatusBarMode defaultValue) {
        for (StatusBarMode item : values()) {
            if (StringUtil.isEqual(value, item.name())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static StatusBarMode valueOfTag(String value) {
        return valueOfTag(value, null);
    }

    public static StatusBarMode valueOfTag(String value, StatusBarMode defaultValue) {
        for (StatusBarMode item : values()) {
            if (StringUtil.isEqual(value, item.tag())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static StatusBarMode valueOfNameOrTag(String value) {
        return valueOfNameOrTag(value, null);
    }

    /**
     * Each constant is checked by name, then tag: "HIDDEN" and "hidden" both give HIDDEN, while an
     * unmatched string such as "auto" keeps the default.
     */
    public static StatusBarMode valueOfNameOrTag(String value, StatusBarMode defaultValue) {
        for (StatusBarMode item : values()) {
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
