// Stand-in for the AliHa TLog service (remote log upload). Writes each line to logcat under the
// tag "TLog" as "module/tag: message" instead of uploading it.
package com.alibaba.ha.adapter;

import android.util.Log;

public class TLogService {

    private static final String TAG = "TLog";

    public void logd(String module, String tag, String msg) {
        Log.d(TAG, module + "/" + tag + ": " + msg);
    }

    public void logi(String module, String tag, String msg) {
        Log.i(TAG, module + "/" + tag + ": " + msg);
    }

    public void logw(String module, String tag, String msg) {
        Log.w(TAG, module + "/" + tag + ": " + msg);
    }

    public void logw(String module, String msg, Throwable tr) {
        Log.w(TAG, module + ": " + msg, tr);
    }

    public void loge(String module, String tag, String msg) {
        Log.e(TAG, module + "/" + tag + ": " + msg);
    }

    public void loge(String module, String msg, Throwable tr) {
        Log.e(TAG, module + ": " + msg, tr);
    }
}
