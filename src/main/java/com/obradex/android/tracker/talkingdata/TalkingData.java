/*
 * Forwards app events to TCAgent and stores the user identifier as a global key-value under
 * "userIdentifier". The TCAgent overload used for an event depends on which EventModel fields are
 * filled.
 */
package com.obradex.android.tracker.talkingdata;

import android.content.Context;
import android.util.Log;

import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.tracker.EventModel;
import com.tendcloud.tenddata.TCAgent;

public class TalkingData {

    private static final String TAG = "TalkingData";

    public static void setUserIdentifier(String userIdentifier) {
        TCAgent.setGlobalKV("userIdentifier", userIdentifier);
    }

    public static void trackEvent(Context context, EventModel eventModel) {
        Log.d(TAG, "trackEvent");
        if (context != null && eventModel != null) {
            try {
                // An empty event id skips the event. With an id but no label, only the id is sent.
                // A label with null or empty data sends id and label, and a non-empty data map
                // sends all three. For example, id "login", label "ok" and empty data take the
                // two-string overload.
                if (!StringUtil.isEmpty(eventModel.getEventId())) {
                    if (StringUtil.isEmpty(eventModel.getEventLabel())) {
                        TCAgent.onEvent(context, eventModel.getEventId());
                    } else {
                        if (eventModel.getEventData() == null || eventModel.getEventData().isEmpty()) {
                            TCAgent.onEvent(context, eventModel.getEventId(), eventModel.getEventLabel());
                        } else {
                            TCAgent.onEvent(context, eventModel.getEventId(), eventModel.getEventLabel(), eventModel.getEventData());
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from building or sending the event are logged as a warning and
                // swallowed, so they do not reach the caller.
                Log.w(TAG, "trackEvent", e);
            }
        }
    }
}
