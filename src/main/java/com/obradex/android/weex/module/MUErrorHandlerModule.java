/*
 * Receives error messages from JavaScript and logs each at error level. In debuggable builds it
 * also shows the message as a long toast on the page's context.
 */
package com.obradex.android.weex.module;

import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.obradex.android.logger.MULogger;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class MUErrorHandlerModule extends WXBaseModule {
    public MUErrorHandlerModule() {
    }

    @JSMethod
    public void handleError(HashMap<String, Object> params, JSCallback success, JSCallback failure) {
        try {
            this.preExecute("handleError", params);
            String errorMessage = MapUtil.getValue("errorMessage", params, "");
            Log.e(this.TAG, errorMessage);
            // isDebug makes the same FLAG_DEBUGGABLE check as the base debugMode. Any exception
            // while reading the flags yields false, so no toast is shown.
            if (this.isDebug()) {
                Toast.makeText(this.mWXSDKInstance.getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            MULogger.error(this.TAG, "handleError", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    private boolean isDebug() {
        boolean isDebug = false;

        try {
            ApplicationInfo info = this.mWXSDKInstance.getContext().getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.w(this.TAG, "isDebug", e);
        }

        return isDebug;
    }
}
