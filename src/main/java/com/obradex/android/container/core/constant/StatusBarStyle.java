package com.obradex.android.container.core.constant;

import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 状态栏界面风格
 */
public enum StatusBarStyle {
    /**
     * Each tag is the lower-case name, so lookup by name or by tag gives the same result ignoring
     * case.
     */
    LIGHT("light"),

    DARK("dark");

    private String tag;


    StatusBarStyle(String tag) {
        this.tag = tag;
    }


    public String tag() {
        return tag;
    }


    /**
     * 通过名称获取StatusBarStyle
     *
     * @param name 名称
     * @return StatusBarStyle
     */
    public static StatusBarStyle valueOfName(String name) {
        // Returns null when nothing matches.
        return valueOfName(name, null);
    }


    /**
     * 通过名称获取StatusBarStyle
     *
     * @param name         名称
     * @param defaultValue 获取失败时的值
     * @return StatusBarStyle
     */
    public static StatusBarStyle valueOfName(
            String name,
            StatusBarStyle defaultValue) {
        // Linear scan ignoring case. For example, "Dark" finds DARK.
        for (StatusBarStyle item : values()) {
            if (StringUtil.isEqualIgnoreCase(name, item.name())) {
                return item;
            }
        }

        return defaultValue;
    }


    /**
     * 通过Tag获取StatusBarStyle
     *
     * @param tag Tag
     * @return StatusBarStyle
     */
    public static StatusBarStyle valueOfTag(String tag) {
        return valueOfTag(tag, null);
    }


    /**
     * 通过Tag获取StatusBarStyle
     *
     * @param tag          Tag
     * @param defaultValue 获取失败时的值
     * @return StatusBarStyle
     */
    public static StatusBarStyle valueOfTag(
            String tag,
            StatusBarStyle defaultValue) {
        for (StatusBarStyle item : values()) {
            // Tag comparison ignores case, so "LIGHT" matches too.
            if (StringUtil.isEqualIgnoreCase(tag, item.tag())) {
                return item;
            }
        }

        return defaultValue;
    }


    /**
     * 通过名称或者Tag获取StatusBarStyle
     *
     * @param nameOrTag 名称或者Tag
     * @return StatusBarStyle
     */
    public static StatusBarStyle valueOfNameOrTag(String nameOrTag) {
        return valueOfNameOrTag(nameOrTag, null);
    }


    /**
     * 通过名称或者Tag获取StatusBarStyle
     *
     * @param nameOrTag    名称或者Tag
     * @param defaultValue 获取失败时的值
     * @return StatusBarStyle
     */
    public static StatusBarStyle valueOfNameOrTag(
            String nameOrTag,
            StatusBarStyle defaultValue) {
        for (StatusBarStyle item : values()) {
            // The name is checked first. Since tags equal names ignoring case, either test picks
            // the same constant.
            if (StringUtil.isEqualIgnoreCase(nameOrTag, item.name()) || StringUtil.isEqualIgnoreCase(
                    nameOrTag,
                    item.tag())) {
                return item;
            }
        }

        // Only reached when neither name nor tag matched.
        return defaultValue;
    }
}
