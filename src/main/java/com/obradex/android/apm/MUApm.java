/*
 * Thin static wrapper over AliHaAdapter. Every argument passes through StringUtil.nvl before use,
 * so callers may pass null. Any exception from the adapter is caught and logged under the MUApm
 * tag, so monitoring failures never reach the calling page.
 */
package com.obradex.android.apm;

import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.obradex.android.toolkit.utility.StringUtil;

/**
 * Application monitoring through AliHa: the user the reports belong to, and crash messages
 * reported by pages. Exceptions are caught and logged as warnings instead of being thrown to the
 * caller.
 */
public class MUApm {

    private static final String TAG = "MUApm";

    public static void setUserIdentifier(String userId) {
        try {
            // The user id becomes the nickname that later reports carry.
            AliHaAdapter.getInstance().updateUserNick(StringUtil.nvl(userId));
        } catch (Exception e) {
            Log.w(TAG, "setUserIdentifier", e);
        }
    }

    /**
     * The crash text goes to logcat and to the TLog service as an error of the given tag.
     */
    public static void handleCrashMessage(String tag, String message) {
        try {
            String crashTag = StringUtil.nvl(tag);
            // Logcat is written first, so the message shows there even if the TLog call fails.
            Log.e(crashTag, StringUtil.nvl(message));
            AliHaAdapter.getInstance().tLogService.loge(TAG, crashTag, StringUtil.nvl(message));
        } catch (Exception e) {
            Log.w(TAG, "handleCrashMessage", e);
        }
    }
}
