/*
 * Exposes two APM calls to JavaScript: setting the user identifier and reporting a crash message.
 * Each reads its values from the params map with empty-string defaults and answers through the
 * base callback helpers.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.apm.MUApm;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class MUApmModule extends WXBaseModule {
    public MUApmModule() {
    }

    /**
     * Runs off the UI thread. An empty identifier is skipped but still answered as success, so the
     * caller cannot tell whether MUApm was called.
     */
    @JSMethod(uiThread = false)
    public void setUserIdentifier(HashMap<String, Object> params, JSCallback success, JSCallback failure) {
        try {
            this.preExecute("userIdentifier", params);
            String userIdentifier = MapUtil.getValue("userIdentifier", params, "");
            if (StringUtil.isNotEmpty(userIdentifier)) {
                MUApm.setUserIdentifier(userIdentifier);
            }

            this.successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(this.TAG, "userIdentifier", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    @JSMethod(uiThread = false)
    public void handleCrashMessage(HashMap<String, Object> params, JSCallback success, JSCallback failure) {
        try {
            this.preExecute("handleCrashMessage", params);
            String tag = MapUtil.getValue("tag", params, "");
            // The crash text comes from the "message" key and may be paired with an empty tag. An
            // empty message skips reporting but still answers success.
            String throwable = MapUtil.getValue("message", params, "");
            if (StringUtil.isNotEmpty(throwable)) {
                MUApm.handleCrashMessage(tag, throwable);
            }

            this.successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(this.TAG, "handleCrashMessage", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }
}
