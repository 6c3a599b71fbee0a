/*
 * Lets Weex script show and hide one loading dialog per module instance. show creates the dialog
 * on first use and reuses it afterwards, applying the cancelable and message options on every
 * call. hide dismisses the dialog only when it exists and is showing. Both answer the success
 * callback, and any exception is logged and its message sent to the failure callback.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.obradex.android.widget.dialog.LoadingDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

/**
 * LoadingModule
 */
public class MULoadingModule extends WXBaseModule {

    /**
     * Null until the first show(), so a hide() before that has nothing to dismiss but still
     * reports success.
     */
    private LoadingDialog loadingDialog;

    @JSMethod
    public void show(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("show", option);
            if (loadingDialog == null) {
                // Built with the instance's context on first use; later shows keep this dialog
                // rather than building a new one.
                loadingDialog = new LoadingDialog(mWXSDKInstance.getContext());
            }
            // Defaults to false when the key is absent, so the unboxing in the call below never
            // meets null.
            Boolean cancelable = MapUtil.getValue("cancelable", option, false);
            String message = (String) MapUtil.getValue("message", option);
            loadingDialog.setTouchOutside(cancelable);
            loadingDialog.setContent(message);
            loadingDialog.show();
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "show", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    @JSMethod
    public void hide(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("hide", option);
            if (loadingDialog != null){
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "hide", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

}
