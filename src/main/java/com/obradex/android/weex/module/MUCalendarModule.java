/*
 * Opens a calendar dialog from a JSON options object and reports the user's actions through
 * callbacks kept from the latest open call. open stores both callbacks, dismisses any dialog
 * already shown, runs the options through Common's calibration step, and builds the dialog only
 * when that step returns arguments. The dialog then calls back into this module through
 * CalendarCallback: a selection closes the dialog and sends the dates, a close answers success,
 * and a failed data load goes to the failure callback. Every reply uses the keep-alive helpers, so
 * stored callbacks can answer more than once.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obradex.android.calendar.component.Common;
import com.obradex.android.calendar.component.calibrationparameters.CalibrationParameterCallback;
import com.obradex.android.calendar.component.dialog.CalendarDialog;
import com.obradex.android.calendar.component.model.CalendarCallback;
import com.obradex.android.calendar.component.model.SetCalendarDisplayParam;
import com.obradex.android.logger.MULogger;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MUCalendarModule extends WXBaseModule implements CalendarCallback {
    /**
     * Replaced on each open. The CalendarCallback methods answer through these fields, not through
     * the arguments of the call that opened the dialog.
     */
    private JSCallback success;
    private JSCallback failure;
    CalendarDialog calendarDialog;
    private static final String TAG = "WXMUCalendar";

    public MUCalendarModule() {
    }

    @JSMethod
    public void open(JSONObject json, JSCallback success, JSCallback failure) {
        try {
            Log.i(TAG, "option====" + json);
            this.success = success;
            this.failure = failure;
            // Dismisses a dialog left from an earlier open before a new one is built.
            this.close();
            // Calibration problems are answered through the failure callback, with the result code
            // as message and obj as data. A null return skips building the dialog.
            HashMap args = Common.getInstance().calibrationParameter(json, this.mWXSDKInstance.getContext(), new CalibrationParameterCallback() {
                @Override
                public void calibrationParameterCallback(String resultCode, Object obj) {
                    failureCallbackAndKeepAlive(failure, resultCode, obj);
                }
            });
            if (args != null) {
                this.calendarDialog = Common.getInstance().initWXMUCalendar(json, this.mWXSDKInstance.getContext(), this);
            }
        } catch (Exception e) {
            MULogger.error(TAG, "open", e);
            // Failures here answer with no message and no data, unlike the other modules, which
            // pass the exception message.
            this.failureCallbackAndKeepAlive(failure, null, null);
        }
    }

    @JSMethod
    public void close() {
        if (this.calendarDialog != null) {
            this.calendarDialog.dismissDialog();
        }
    }

    @Override
    public void selected(List<Map<String, Object>> selectDates, int timeout, String callbackId) {
        if (this.success != null) {
            Map<String, Object> result = new HashMap<>();
            if (selectDates != null) {
                result.put("selectedDate", selectDates);
            }
            close();

            successCallbackAndKeepAlive(success, callbackId, result);
        }

    }

    @Override
    public void closeCallBack(String callbackId) {
        if (this.success != null) {
            this.successCallbackAndKeepAlive(this.success, callbackId, null);
        }

    }

    @Override
    public void openCallBack(String callbackId) {
    }

    @Override
    public void closeCalendar(String resultCode) {
        if (this.calendarDialog != null) {
            this.calendarDialog.dismissDialog();
        }

    }

    @Override
    public void loadDataFailure(List<Map<String, Object>> resultData, int resultCode, String content) {
        if (this.failure != null) {
            this.failureCallbackAndKeepAlive(this.failure, content, resultData);
        }

    }

    @Override
    public void addView(SetCalendarDisplayParam param) {
    }
}
