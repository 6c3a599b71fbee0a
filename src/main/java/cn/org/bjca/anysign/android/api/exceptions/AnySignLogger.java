/*
 * Sends SDK messages to the Android log at warning level under one fixed tag.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.util.Log;

/**
 * Log of the signing SDK.
 */
public class AnySignLogger {
    private static final String TAG = "AnySign";

    /**
     * Writes the whole message as a warning.
     */
    public static void w_full(String msg) {
        Log.w(TAG, msg);
    }
}
