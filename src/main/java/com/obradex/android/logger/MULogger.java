/*
 * Sends each message to Android logcat and to the AliHaAdapter tLogService, after masking text
 * that follows password or passwd. Each level has a plain form and a throwable form; in both, the
 * tag goes through StringUtil.nvl and the content through mask first. Any Exception raised while
 * logging is caught and reported as a logcat warning tagged MULogger, so callers are not
 * interrupted.
 */
package com.obradex.android.logger;

import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.obradex.android.toolkit.utility.StringUtil;

public class MULogger {

    /**
     * The id is written to logcat as given, not run through mask, before it updates the nick.
     */
    public static void setUserIdentifier(String userId) {
        try {
            String userNick = StringUtil.nvl(userId);
            Log.i("MULogger", userNick);
            AliHaAdapter.getInstance().updateUserNick(userNick);
        } catch (Exception e) {
            Log.w("MULogger", "setUserIdentifier", e);
        }
    }

    public static void info(String tag, String content) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.i(logTag, logContent);
            // The tag is passed as both of the first two logi arguments.
            AliHaAdapter.getInstance().tLogService.logi(logTag, logTag, logContent);
        } catch (Exception e) {
            Log.w("MULogger", "info", e);
        }
    }

    public static void info(String tag, String content, Throwable e) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.i(logTag, logContent, e);
            // The throwable reaches only logcat; the tLogService call is the same as in the plain
            // info form.
            AliHaAdapter.getInstance().tLogService.logi(logTag, logTag, logContent);
        } catch (Exception ex) {
            Log.w("MULogger", "info", ex);
        }
    }

    public static void warn(String tag, String content) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.w(logTag, logContent);
            AliHaAdapter.getInstance().tLogService.logw(logTag, logTag, logContent);
        } catch (Exception e) {
            Log.w("MULogger", "warn", e);
        }
    }

    public static void warn(String tag, String content, Throwable e) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.w(logTag, logContent, e);
            // Unlike info and debug, this passes the throwable on to tLogService, through the logw
            // form that takes tag, content and exception.
            AliHaAdapter.getInstance().tLogService.logw(logTag, logContent, e);
        } catch (Exception ex) {
            Log.w("MULogger", "warn", ex);
        }
    }

    public static void debug(String tag, String content) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.d(logTag, logContent);
            AliHaAdapter.getInstance().tLogService.logd(logTag, logTag, logContent);
        } catch (Exception e) {
            Log.w("MULogger", "debug", e);
        }
    }

    public static void debug(String tag, String content, Throwable e) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.d(logTag, logContent, e);
            // As with info, the throwable is not forwarded to tLogService.
            AliHaAdapter.getInstance().tLogService.logd(logTag, logTag, logContent);
        } catch (Exception ex) {
            Log.w("MULogger", "debug", ex);
        }
    }

    public static void error(String tag, String content) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.e(logTag, logContent);
            AliHaAdapter.getInstance().tLogService.loge(logTag, logTag, logContent);
        } catch (Exception e) {
            Log.w("MULogger", "error", e);
        }
    }

    public static void error(String tag, String content, Throwable e) {
        try {
            String logTag = StringUtil.nvl(tag);
            String logContent = mask(content);
            Log.e(logTag, logContent, e);
            // The throwable is forwarded to tLogService, as in the warn form that takes a
            // throwable.
            AliHaAdapter.getInstance().tLogService.loge(logTag, logContent, e);
        } catch (Exception ex) {
            Log.w("MULogger", "error", ex);
        }
    }


    /**
     * 将日志内容中password/passwd之后的1到10个字符替换为*****
     * @param str
     * @return
     */
    public static String mask(String str){
        try {
            // Case-insensitive lookbehind: each match is up to 10 characters right after password
            // or passwd, stopping at a newline because the dot does not match one. Example:
            // passwordsecretvalue12345 becomes password*****e12345, since only secretvalu is
            // replaced.
            String reg = "(?i)(?<=password|passwd)(.{1,10})";// 取所有passwd和password其后的字符
            String maskedStr = StringUtil.nvl(str).replaceAll(reg,"*****");
            return maskedStr;
        } catch (Exception e) {
            Log.w("MULogger", "setUserIdentifier", e);
            // If masking fails, the content that gets logged is an empty string.
            return "";
        }
    }
}
