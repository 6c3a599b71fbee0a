/*
 * Shows toasts from Weex script through MUToast: showInfo has no icon, and showSuccess, showError
 * and showWarning use the matching icon type. Each reads a message and a duration that defaults to
 * 2000, then turns the duration into MUToast.LENGTH_LONG or LENGTH_SHORT. It answers success once
 * the toast call returns.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.obradex.android.widget.toast.MUToast;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

/**
 * ToastModule
 */
public class MUToastModule extends WXBaseModule {

    @JSMethod
    public void showInfo(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("showInfo", option);
            // A message that is not a String fails the cast and reaches the failure callback; an
            // absent one is passed to MUToast as null.
            String message = (String) MapUtil.getValue("message", option);
            // duration only chooses between two lengths; the exact number is not passed on.
            Integer duration = MapUtil.getValue("duration", option, 2000);
            // The threshold is 3000, and 3000 or more gives LENGTH_LONG: 3000 and 5000 are both
            // long, while 2999 and the default 2000 are short.
            if (duration >= 3000) {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_LONG);
            } else {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_SHORT);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "showInfo", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod
    public void showSuccess(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("showSuccess", option);
            String message = (String) MapUtil.getValue("message", option);
            Integer duration = MapUtil.getValue("duration", option, 2000);
            // Same 3000 threshold as showInfo(), with the success icon added.
            if (duration >= 3000) {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_LONG, MUToast.ICON_TYPE_SUCCESS);
            } else {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_SHORT, MUToast.ICON_TYPE_SUCCESS);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "showSuccess", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod
    public void showError(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("showError", option);
            String message = (String) MapUtil.getValue("message", option);
            Integer duration = MapUtil.getValue("duration", option, 2000);
            // Same threshold, with the failure icon.
            if (duration >= 3000) {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_LONG, MUToast.ICON_TYPE_FAILURE);
            } else {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_SHORT, MUToast.ICON_TYPE_FAILURE);
            }
            // Success here means the error toast was shown; the failure callback is used only when
            // something throws.
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "showError", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod
    public void showWarning(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("showWarning", option);
            String message = (String) MapUtil.getValue("message", option);
            Integer duration = MapUtil.getValue("duration", option, 2000);
            // Same threshold, with the warning icon.
            if (duration >= 3000) {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_LONG, MUToast.ICON_TYPE_WARNING);
            } else {
                MUToast.showText(mWXSDKInstance.getContext(), message, MUToast.LENGTH_SHORT, MUToast.ICON_TYPE_WARNING);
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "showWarning", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

}
