/*
 * Sends every message to logcat at error level under one fixed tag.
 */
package cn.org.bjca.anysign.util;

import android.util.Log;

/**
 * Error log of the signing component.
 */
public class ErrorLogger {
    private static final String TAG = "BJCAAnySign";

    public static void log(String msg) {
        Log.e(TAG, msg);
    }
}
