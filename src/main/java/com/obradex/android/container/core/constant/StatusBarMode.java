package com.obradex.android.container.core.constant;

import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 状态栏模式
 */
public enum StatusBarMode {
    /**
     * Each tag is the lower-case name, so lookup by name or by tag gives the same result ignoring
     * case.
     */
    IMMERSIVE("immersive"),

    HIDDEN("hidden"),

    NORMAL("normal");

    private String tag;


    StatusBarMode(String tag) {
        this.tag = tag;
    }


    public String tag() {
        return tag;
    }


    /**
     * 通过名称获取StatusBarMode
     *
     * @param name 名称
     * @return StatusBarMode
     */
    public static StatusBarMode valueOfName(String name) {
        // Returns null when nothing matches.
        return valueOfName(name, null);
    }


    /**
     * 通过名称获取StatusBarMode
     *
     * @param name         名称
     * @param defaultValue 获取失败时的值
     * @return StatusBarMode
     */
    public static StatusBarMode valueOfName(
            String name,
            StatusBarMode defaultValue) {
        // Linear scan ignoring case. For example, "Immersive" finds IMMERSIVE.
        for (StatusBarMode item : values()) {
            if (StringUtil.isEqualIgnoreCase(name, item.name())) {
                return item;
            }
        }

        return defaultValue;
    }


    /**
     * 通过Tag获取StatusBarMode
     *
     * @param tag Tag
     * @return StatusBarMode
     */
    public static StatusBarMode valueOfTag(String tag) {
        return valueOfTag(tag, null);
    }


    /**
     * 通过Tag获取StatusBarMode
     *
     * @param tag          Tag
     * @param defaultValue 获取失败时的值
     * @return StatusBarMode
     */
    public static StatusBarMode valueOfTag(
            String tag,
            StatusBarMode defaultValue) {
        for (StatusBarMode item : values()) {
            // Tag comparison ignores case, so "HIDDEN" matches as well.
            if (StringUtil.isEqualIgnoreCase(tag, item.tag())) {
                return item;
            }
        }

        return defaultValue;
    }


    /**
     * 通过名称或者Tag获取StatusBarMode
     *
     * @param nameOrTag 名称或者Tag
     * @return StatusBarMode
     */
    public static StatusBarMode valueOfNameOrTag(String nameOrTag) {
        return valueOfNameOrTag(nameOrTag, null);
    }


    /**
     * 通过名称或者Tag获取StatusBarMode
     *
     * @param nameOrTag    名称或者Tag
     * @param defaultValue 获取失败时的值
     * @return StatusBarMode
     */
    public static StatusBarMode valueOfNameOrTag(
            String nameOrTag,
            StatusBarMode defaultValue) {
        for (StatusBarMode item : values()) {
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
