/*
 * Holds the object to send and offers the views HttpClient picks by content type: the raw object
 * for form and multipart, JSON text, or string form.
 */
package com.obradex.mobile.android.network.http;

import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;

public class RequestBody {
    private Object mData;

    public RequestBody() {
    }

    public RequestBody(Object data) {
        this.mData = data;
    }

    public void set(Object data) {
        this.mData = data;
    }

    public Object rawValue() {
        return mData;
    }

    public String stringValue() {
        return StringUtil.nvl(mData);
    }

    public String jsonValue() {
        return JsonUtil.parseJson(mData);
    }

    /**
     * No XML is generated; the object's string form is sent as is.
     */
    public String xmlValue() {
        return stringValue();
    }
}
