/*
 * Shows three kinds of native dialogs for JavaScript: alert, confirm and prompt. Each is
 * configured from string keys in params with empty-string defaults and built on the Weex
 * instance's context. Every button press and dismissal answers the success callback with a map
 * whose "type" is "confirm" or "cancel", and the prompt adds the typed "content". The failure
 * callback is used only when reading params, building or showing the dialog throws. Replies go
 * through the one-shot successCallback rather than the keep-alive variant.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.obradex.android.widget.dialog.AlertDialog;
import com.obradex.android.widget.dialog.ConfirmDialog;
import com.obradex.android.widget.dialog.PromptDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class MUDialogModule extends WXBaseModule {
    public MUDialogModule() {
    }

    @JSMethod
    public void showAlert(HashMap params, final JSCallback success, JSCallback failure) {
        try {
            this.preExecute("showAlert", params);
            String title = MapUtil.getValue("title", params, "");
            String message = MapUtil.getValue("message", params, "");
            String buttonTitle = MapUtil.getValue("buttonTitle", params, "");
            final AlertDialog dialog = new AlertDialog(this.mWXSDKInstance.getContext());
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setConfirmBtn(buttonTitle);
            // An alert has a single outcome: both the button and a dismissal answer {type:
            // "confirm"}, so JavaScript can treat any closing of the alert as acknowledgement.
            dialog.setOnCertainButtonClickListener(new AlertDialog.OnCertainButtonClickListener() {
                @Override
                public void onConfirmButtonClick() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "confirm");
                    successCallback(success, null, result);
                }

                @Override
                public void onDismissListener() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "confirm");
                    successCallback(success, null, result);
                }
            });
            dialog.show();
        } catch (Exception e) {
            // The exception's own message is passed on as the reply message, and no data is sent.
            Log.w(this.TAG, "showAlert", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    @JSMethod
    public void showConfirm(HashMap params, final JSCallback success, JSCallback failure) {
        try {
            this.preExecute("showConfirm", params);
            String title = MapUtil.getValue("title", params, "");
            String message = MapUtil.getValue("message", params, "");
            String cancelButtonTitle = MapUtil.getValue("cancelButtonTitle", params, "");
            String confirmButtonTitle = MapUtil.getValue("confirmButtonTitle", params, "");
            final ConfirmDialog dialog = new ConfirmDialog(this.mWXSDKInstance.getContext());
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelBtn(cancelButtonTitle);
            dialog.setConfirmBtn(confirmButtonTitle);
            // The confirm button answers {type: "confirm"}. The cancel button and a dismissal both
            // answer {type: "cancel"}, so closing the dialog counts as cancelling.
            dialog.setOnCertainButtonClickListener(new ConfirmDialog.OnCertainButtonClickListener() {
                @Override
                public void onConfirmButtonClick() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "confirm");
                    successCallback(success, null, result);
                }

                @Override
                public void onCancleButtonClick() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "cancel");
                    successCallback(success, null, result);
                }

                @Override
                public void onDismissListener() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "cancel");
                    successCallback(success, null, result);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.w(this.TAG, "showConfirm", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    @JSMethod
    public void showPrompt(HashMap params, final JSCallback success, JSCallback failure) {
        try {
            this.preExecute("showPrompt", params);
            String title = MapUtil.getValue("title", params, "");
            String message = MapUtil.getValue("message", params, "");
            String placeholder = MapUtil.getValue("placeholder", params, "");
            // Read with 0 as the default and passed to setInputLimitNb unchanged.
            int charLimitLength = MapUtil.getValue("charLimitLength", params, 0);
            String cancelButtonTitle = MapUtil.getValue("cancelButtonTitle", params, "");
            String confirmButtonTitle = MapUtil.getValue("confirmButtonTitle", params, "");
            final PromptDialog dialog = new PromptDialog(this.mWXSDKInstance.getContext());
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setInputHint(placeholder);
            dialog.setInputLimitNb(charLimitLength);
            dialog.setCancelBtn(cancelButtonTitle);
            dialog.setConfirmBtn(confirmButtonTitle);
            dialog.setOnCertainButtonClickListener(new PromptDialog.OnCertainButtonClickListener() {
                @Override
                public void onConfirmButtonClick(String content) {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "confirm");
                    result.put("content", content);
                    successCallback(success, null, result);
                }

                @Override
                public void onCancleButtonClick() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "cancel");
                    result.put("content", "");
                    successCallback(success, null, result);
                }

                @Override
                public void onDismissListener() {
                    Map<String, String> result = new HashMap<>();
                    result.put("type", "cancel");
                    result.put("content", "");
                    successCallback(success, null, result);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.w(this.TAG, "showPrompt", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }
}
