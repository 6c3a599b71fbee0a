/*
 * Opens ScannerActivity for a result and returns its code and type to Weex script. scan() keeps
 * both callbacks in fields and starts the activity with REQUEST_CODE_SCAN. onActivityResult
 * filters on that code and reports failure with no message for any result other than RESULT_OK.
 * Otherwise it sends a map with code and type to the stored success callback; scan() itself never
 * answers success.
 */
package com.obradex.android.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obradex.android.scanner.ScannerActivity;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * ScannerModule
 */
public class MUScannerModule extends WXBaseModule {

    /**
     * Request code matched in onActivityResult to pick out scanner results. It differs from the 1
     * that MUNavigatorModule.forwardForResult uses, since every module of a page sees each result.
     */
    private final int REQUEST_CODE_SCAN = 2;

    /**
     * Set by each scan() and never cleared, so a later scan replaces them and any result still
     * arriving answers the newest callbacks.
     */
    private JSCallback mSuccessCallback;
    private JSCallback mFailureCallback;
    /**
     * 扫码
     * @param option
     * @param success
     * @param failure
     */
    @JSMethod(uiThread = false)
    public void scan(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("scan", option);
            mSuccessCallback = success;
            mFailureCallback = failure;
            Intent intent = new Intent();
            intent.setClass(mWXSDKInstance.getContext(), ScannerActivity.class);
            // startActivityForResult needs an Activity; any other context fails at once with an
            // empty message.
            if (mWXSDKInstance.getContext() instanceof Activity) {
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_SCAN);
            } else {
                failureCallback(failure, "", null);
            }
        } catch (Exception e) {
            Log.w(TAG, "scan", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_SCAN) {
                if (resultCode != Activity.RESULT_OK) {
                    if (mFailureCallback != null){
                        failureCallback(mFailureCallback, null, null);
                    }
                    return;
                }
                if (mSuccessCallback != null) {
                    // If the result carries no intent, data is null, this call throws, and the
                    // catch reports failure.
                    String code = data.getStringExtra("code");
                    String type = data.getStringExtra("type");
                    Map result = new HashMap();
                    result.put("code", code);
                    result.put("type", type);
                    // The map goes in as the data argument; a missing extra becomes a null value
                    // under its key.
                    successCallback(mSuccessCallback, null, result);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "scan.onActivityResult", e);
            if (mFailureCallback != null){
                failureCallback(mFailureCallback, null, null);
            }
        }
    }

}
