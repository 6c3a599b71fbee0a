/*
 * Holds the response text HttpClient reads from OkHttp; stringValue returns it.
 */
package com.obradex.mobile.android.network.http;

import com.obradex.android.toolkit.utility.StringUtil;

public class ResponseBody {
    private Object mData;

    public String stringValue() {
        return StringUtil.nvl(mData);
    }

    public void set(Object data) {
        this.mData = data;
    }
}
