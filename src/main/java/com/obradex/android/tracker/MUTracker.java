/*
 * Static entry point for analytics. It passes the user identifier through StringUtil.nvl before
 * storing it, and hands events to TalkingData with the application context.
 */
package com.obradex.android.tracker;

import android.content.Context;
import android.util.Log;

import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.tracker.talkingdata.TalkingData;

public class MUTracker {

    private static final String TAG = "MUTracker";

    public static void setUserIdentifier(String userId) {
        TalkingData.setUserIdentifier(StringUtil.nvl(userId));
    }

    public static void trackEvent(Context context, EventModel eventModel) {
        Log.d(TAG, "trackEvent");
        if (context != null) {
            // The application context is used in place of the one passed in. A null context drops
            // the event after the debug log line.
            TalkingData.trackEvent(context.getApplicationContext(), eventModel);
        }
    }
}
