/*
 * Enumerates the two status bar styles with lowercase tags and maps strings to them by name, by
 * tag, or by either, falling back to a caller default, or to null in the one-argument forms.
 * ContainerActivity uses DARK as its default.
 */
package com.obradex.android.container.core.option;

import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 状态条风格
 */
public enum StatusBarStyle {

    // 浅色
    LIGHT("light"),

    // 深色
    DARK("dark");

    private String tag;

    StatusBarStyle(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return tag;
    }

    public static StatusBarStyle valueOfName(String value) {
        return valueOfName(value, null);
    }

    public static StatusBarStyle valueOfName(String value, StatusBarStyle defaultValue) {
        for (StatusBarStyle item : values()) {
            if (StringUtil.isEqual(value, item.name())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static StatusBarStyle valueOfTag(String value) {
        return valueOfTag(value, null);
    }

    /**
     * Tags are the only keys checked here, so callers that may pass constant names should use
     * valueOfNameOrTag.
     */
    public static StatusBarStyle valueOfTag(String value, StatusBarStyle defaultValue) {
        for (StatusBarStyle item : values()) {
            if (StringUtil.isEqual(value, item.tag())) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static StatusBarStyle valueOfNameOrTag(String value) {
        return valueOfNameOrTag(value, null);
    }

    /**
     * Tries LIGHT's name and tag before DARK's, so "dark" or "DARK" gives DARK; an unmatched value
     * returns defaultValue unchanged.
     */
    public static StatusBarStyle valueOfNameOrTag(String value, StatusBarStyle defaultValue) {
        for (StatusBarStyle item : values()) {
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
