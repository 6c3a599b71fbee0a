// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no public
// registry serves. Only the members the in-house tracker calls. The analytics server is not
// contacted: global values are kept in memory and each event is written to logcat under the tag
// "TCAgent" together with them.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TCAgent {

    private static final String TAG = "TCAgent";

    private static final Map<String, Object> sGlobalKV = new ConcurrentHashMap<>();

    /** A value sent along with every later event; a null value removes the key. */
    public static void setGlobalKV(String key, Object value) {
        if (value == null) {
            sGlobalKV.remove(key);
        } else {
            sGlobalKV.put(key, value);
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        onEvent(context, eventId, eventLabel, null);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map map) {
        Log.i(TAG, "onEvent id=" + eventId + " label=" + eventLabel + " data=" + map + " global=" + sGlobalKV);
    }
}
