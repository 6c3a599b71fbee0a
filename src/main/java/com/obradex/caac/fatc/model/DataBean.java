/*
 * Filled by Gson from the update check answer; every field is text.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

/**
 * updateNotification 返回的版本信息
 */
@Keep
public class DataBean {

    private String title;

    private String content;

    //下载地址
    private String url;

    private String version;

    //"true" 为强制更新
    private String ifForceUpdate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Null when absent, so compare with "true".equals(...) rather than calling equals on this
     * value.
     */
    public String getIfForceUpdate() {
        return ifForceUpdate;
    }
}
