/*
 * Pairs each screen orientation constant with a tag, and turns a string back into a constant by
 * name, by tag, or by either. Each tag is its constant's name in lower case, so the name and tag
 * lookups differ only in letter case. Every lookup compares strings with
 * StringUtil.isEqualIgnoreCase, scans values() in declaration order and returns the first match,
 * otherwise the supplied default.
 */
package com.obradex.android.container.core.constant;

import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 界面方向
 */
public enum ScreenOrientation {
    PORTRAIT("portrait"), LANDSCAPE("landscape"), REVERSE_PORTRAIT(
            "reverse_portrait"), REVERSE_LANDSCAPE(
            "reverse_landscape"), SENSOR(
            "sensor"), BEHIND("behind");

    /**
     * Fixed for each constant by its constructor, for example "reverse_portrait" for
     * REVERSE_PORTRAIT.
     */
    private String tag;


    ScreenOrientation(String tag) {
        this.tag = tag;
    }


    public String tag() {
        return tag;
    }


    /**
     * 通过名称获取ScreenOrientation
     *
     * @param name 名称
     * @return ScreenOrientation
     */
    public static ScreenOrientation valueOfName(String name) {
        // Passes null as the default, so callers must handle a null result when nothing matches.
        return valueOfName(name, null);
    }


    /**
     * 通过名称获取ScreenOrientation
     *
     * @param name         名称
     * @param defaultValue 获取失败时的值
     * @return ScreenOrientation
     */
    public static ScreenOrientation valueOfName(
            String name,
            ScreenOrientation defaultValue) {
        // The first match in declaration order wins. A name that matches no constant falls through
        // to defaultValue.
        for (ScreenOrientation item : values()) {
            if (StringUtil.isEqualIgnoreCase(name, item.name())) {
                return item;
            }
        }

        return defaultValue;
    }


    /**
     * 通过Tag获取ScreenOrientation
     *
     * @param tag Tag
     * @return ScreenOrientation
     */
    public static ScreenOrientation valueOfTag(String tag) {
        return valueOfTag(tag, null);
    }


    /**
     * 通过Tag获取ScreenOrientation
     *
     * @param tag          Tag
     * @param defaultValue 获取失败时的值
     * @return ScreenOrientation
     */
    public static ScreenOrientation valueOfTag(
            String tag,
            ScreenOrientation defaultValue) {
        for (ScreenOrientation item : values()) {
            if (StringUtil.isEqualIgnoreCase(tag, item.tag())) {
                return item;
            }
        }

        return defaultValue;
    }


    /**
     * 通过名称或者Tag获取ScreenOrientation
     *
     * @param nameOrTag 名称或者Tag
     * @return ScreenOrientation
     */
    public static ScreenOrientation valueOfNameOrTag(String nameOrTag) {
        return valueOfNameOrTag(nameOrTag, null);
    }


    /**
     * 通过名称或者Tag获取ScreenOrientation
     *
     * @param nameOrTag    名称或者Tag
     * @param defaultValue 获取失败时的值
     * @return ScreenOrientation
     */
    public static ScreenOrientation valueOfNameOrTag(
            String nameOrTag,
            ScreenOrientation defaultValue) {
        // A string is accepted if it matches either the constant name or the tag. For example,
        // "reverse_landscape" matches REVERSE_LANDSCAPE through its tag.
        for (ScreenOrientation item : values()) {
            if (StringUtil.isEqualIgnoreCase(nameOrTag, item.name()) || StringUtil.isEqualIgnoreCase(
                    nameOrTag,
                    item.tag())) {
                return item;
            }
        }

        return defaultValue;
    }
}
