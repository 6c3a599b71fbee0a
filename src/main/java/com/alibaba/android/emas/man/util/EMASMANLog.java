/*
 * Holds a static switch, off by default, that gates Android error logging; init also passes this
 * flag to UTAnalytics.
 */
package com.alibaba.android.emas.man.util;

import android.util.Log;

public class EMASMANLog
{
    private static boolean enabled = false;

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean enabled)
    {
        EMASMANLog.enabled = enabled;
    }

    public static void logError(String tag, String msg)
    {
        if(enabled)
        {
            Log.e(tag, msg);
        }
    }
}
