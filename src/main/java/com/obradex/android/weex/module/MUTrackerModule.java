/*
 * Exposes two JavaScript-callable methods to Weex pages that forward a user identifier or a custom
 * event to MUTracker, both running off the UI thread. Each method first hands its argument map to
 * preExecute, then reads its values through MapUtil with empty-string defaults, calls MUTracker,
 * and reports to the success callback with no data. Any exception thrown along the way is logged
 * with a warning and its message is sent to the fail callback, so a script gets exactly one of the
 * two callbacks per call.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obradex.android.toolkit.utility.JsonUtil;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.tracker.EventModel;
import com.obradex.android.tracker.MUTracker;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class MUTrackerModule extends WXBaseModule {

    /**
     * 设置用户定义标识
     *
     * @param map
     * {
     * -String，类型为String 用户的定义标识
     * *userIdentifier：String
     * }
     */
    @JSMethod(uiThread = false)
    public void setUserIdentifier(HashMap<String, Object> map, JSCallback success, JSCallback fail) {
        try {
            preExecute("userIdentifier", map);

            String userIdentifier = MapUtil.getValue("userIdentifier", map, "");

            // An empty identifier is skipped, yet the call still reports success, so scripts
            // cannot tell a skipped identifier from one that was set.
            if (StringUtil.isNotEmpty(userIdentifier)) {
                MUTracker.setUserIdentifier(userIdentifier);
            }

            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "info", e);
            failureCallback(fail, e.getMessage(), null);
        }
    }

    /**
     * 添加自定义事件统计
     *
     * @param map
     * {
     * -String，类型为String  事件id
     * *eventId:String
     * -String, 类型为String  事件标签
     * *eventLabel:String
     * - M,类型为Object  附加事件的值
     * *eventData:M
     *
     * }
     * @param success
     * @param fail
     */
    @JSMethod(uiThread = false)
    public void trackEvent(HashMap<String, Object> map, JSCallback success, JSCallback fail) {
        try {
            preExecute("trackEvent", map);

            String eventId = MapUtil.getValue("eventId", map, "");                  //唯一标识本次点击，类似于code
            String eventLabel = MapUtil.getValue("eventLabel", map, "");            //点击响应的描述
            // The cast requires eventData to arrive as a fastjson JSONObject; a value of another
            // type throws ClassCastException and ends in the fail callback.
            JSONObject obj = (JSONObject) MapUtil.getValue("eventData", map);       //事件对应的值
            // The object is serialized back to JSON text and parsed into a plain HashMap, the type
            // EventModel.setEventData receives.
            HashMap<String, Object> eventData = JsonUtil.parseBean(obj.toJSONString(), HashMap.class);

            EventModel eventModel = new EventModel();
            eventModel.setEventId(eventId);
            eventModel.setEventLabel(eventLabel);
            eventModel.setEventData(eventData);
            // The Weex instance's context is passed, so the event is tied to the page that called
            // the method.
            MUTracker.trackEvent(mWXSDKInstance.getContext(), eventModel);
            successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(TAG, "trackEvent", e);
            failureCallback(fail, e.getMessage(), null);
        }
    }
}
