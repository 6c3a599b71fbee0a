/*
 * Passes log lines and a user identifier from Weex script to MULogger. Each method reads its
 * strings with an empty-string default and calls the logger only when the checked value is
 * non-empty, then answers the success callback either way. uiThread = false asks Weex not to move
 * these calls onto the UI thread. A value that is not a String fails the cast and reaches the
 * failure callback with the exception message.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.logger.MULogger;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

/**
 * LoggerModule
 */
public class MULoggerModule extends WXBaseModule {

    @JSMethod(uiThread = false)
    public void setUserIdentifier(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("userIdentifier", option);
            String userIdentifier = (String) MapUtil.getValue("userIdentifier", option, "");
            // An empty or absent identifier makes no MULogger call, so this method cannot set the
            // identifier to empty; success is still reported.
            if (StringUtil.isNotEmpty(userIdentifier)){
                MULogger.setUserIdentifier(userIdentifier);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "info", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = false)
    public void info(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("info", option);
            // A missing tag becomes "" and the line is still logged; only the message decides
            // whether anything is written.
            String tag = (String) MapUtil.getValue("tag", option, "");
            String message = (String) MapUtil.getValue("message", option, "");
            // For example {tag: "net"} with no message logs nothing yet answers success, so
            // callers cannot tell a skipped line from a written one.
            if (StringUtil.isNotEmpty(message)){
                MULogger.info(tag, message);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "info", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = false)
    public void warn(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("warn", option);
            String tag = (String) MapUtil.getValue("tag", option, "");
            String message = (String) MapUtil.getValue("message", option, "");
            // Same rule as info(): the warn-level call is made only for a non-empty message, and
            // the tag may be empty.
            if (StringUtil.isNotEmpty(message)){
                MULogger.warn(tag, message);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "warn", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = false)
    public void error(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("error", option);
            String tag = (String) MapUtil.getValue("tag", option, "");
            String message = (String) MapUtil.getValue("message", option, "");
            // Same rule again: an empty message skips the error-level call but still answers
            // success.
            if (StringUtil.isNotEmpty(message)){
                MULogger.error(tag, message);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "error", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod(uiThread = false)
    public void debug(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("debug", option);
            String tag = (String) MapUtil.getValue("tag", option, "");
            String message = (String) MapUtil.getValue("message", option, "");
            // Same rule again for the debug level.
            if (StringUtil.isNotEmpty(message)){
                MULogger.debug(tag, message);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "debug", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

}
