/*
 * Logs warnings and errors to both the Android log and AliHaAdapter's tLogService, after masking
 * text that follows "password" or "passwd". Any exception raised while logging is caught and
 * written to the Android log under "MULogger", so callers never see a failure from these methods.
 */
package com.obradex.android.logger;

import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.obradex.android.toolkit.utility.StringUtil;

public class LogUtil {

    /**
     * warning日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void warn(String tag, String msg) {
        try {
            tag = StringUtil.nvl(tag);
            msg = maskPassword(msg);
            Log.w(tag, msg);
            AliHaAdapter.getInstance().tLogService.logw(tag, tag, msg);
        } catch (Exception ex) {
            Log.w("MULogger", "warn", ex);
        }
    }

    /**
     * 错误日志
     *
     * @param tag  日志标签
     * @param msg  日志内容
     * @param tr   错误栈
     */
    public static void error(String tag, String msg, Throwable tr) {
        try {
            tag = StringUtil.nvl(tag);
            msg = maskPassword(msg);
            Log.e(tag, msg, tr);
            AliHaAdapter.getInstance().tLogService.loge(tag, msg, tr);
        } catch (Exception ex) {
            Log.w("MULogger", "error", ex);
        }
    }

    /**
     * Case-insensitively replaces up to 10 characters after each "password" or "passwd" with
     * "*****". For example, "password=abc123" becomes "password*****". StringUtil.nvl is applied
     * first, and the method returns "" if the replacement throws.
     */
    public static String maskPassword(String msg) {
        String message = "";
        try {
            message = StringUtil.nvl(msg).replaceAll("(?i)(?<=password|passwd)(.{1,10})", "*****");
        } catch (Exception ex) {
            Log.w("MULogger", "setUserIdentifier", ex);
        }
        return message;
    }
}
