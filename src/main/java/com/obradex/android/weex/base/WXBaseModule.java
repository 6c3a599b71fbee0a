/*
 * Base class for the Weex modules in this package. In debuggable builds it logs call parameters
 * and results as JSON. It also builds the reply map sent through every callback helper. Each reply
 * carries "status" (0 for success, -1 for failure), a "message" passed through StringUtil.nvl, and
 * a "data" entry that is never null. The plain helpers call invoke, a one-shot callback in Weex.
 * The KeepAlive variants call invokeAndKeepAlive so the same callback can answer again, as
 * listeners need.
 */
package com.obradex.android.weex.base;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.obradex.android.logger.MULogger;
import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class WXBaseModule extends WXModule {
    /**
     * Taken from the runtime class, so logs name the concrete subclass rather than WXBaseModule.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected final String EMPTY_STRING = "";

    public WXBaseModule() {
    }

    /**
     * Converts the params to JSON only when debugMode is true, so release builds skip the
     * conversion.
     */
    protected void preExecute(String methodName, HashMap params) {
        if (this.debugMode()) {
            String json = JsonUtil.parseJson(params);
            MULogger.debug(this.TAG, "execute " + methodName + " start");
            MULogger.debug(this.TAG, json);
        }

    }

    protected void postExecute(String methodName, HashMap result) {
        if (this.debugMode()) {
            String json = JsonUtil.parseJson(result);
            MULogger.debug(this.TAG, "execute " + methodName + " end");
            MULogger.debug(this.TAG, json);
        }

    }

    protected void successCallback(JSCallback callback, String message, Object data) {
        HashMap result = new HashMap();
        result.put("status", 0);
        result.put("message", StringUtil.nvl(message));
        // A null data is replaced with a new empty Object, so the "data" key always holds a
        // non-null value.
        result.put("data", data == null ? new Object() : data);
        // The callback is used without a null check; callers must pass a real JSCallback.
        callback.invoke(result);
    }

    protected void failureCallback(JSCallback callback, String message, Object data) {
        HashMap result = new HashMap();
        result.put("status", -1);
        result.put("message", StringUtil.nvl(message));
        result.put("data", data == null ? new Object() : data);
        callback.invoke(result);
    }

    protected void successCallbackAndKeepAlive(JSCallback callback, String message, Object data) {
        HashMap result = new HashMap();
        result.put("status", 0);
        result.put("message", StringUtil.nvl(message));
        result.put("data", data == null ? new Object() : data);
        // invokeAndKeepAlive leaves the callback usable, so later events can be delivered through
        // the same JavaScript function.
        callback.invokeAndKeepAlive(result);
    }

    protected void failureCallbackAndKeepAlive(JSCallback callback, String message, Object data) {
        HashMap result = new HashMap();
        result.put("status", -1);
        result.put("message", StringUtil.nvl(message));
        result.put("data", data == null ? new Object() : data);
        callback.invokeAndKeepAlive(result);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info on every call. It depends on mWXSDKInstance
     * and its context being available.
     */
    protected boolean debugMode() {
        boolean isDebug = false;

        try {
            ApplicationInfo info = this.mWXSDKInstance.getContext().getApplicationInfo();
            // Any failure while reading the flag, such as a missing instance or context, counts as
            // a release build.
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.w(this.TAG, "debugMode", e);
        }

        return isDebug;
    }
}
