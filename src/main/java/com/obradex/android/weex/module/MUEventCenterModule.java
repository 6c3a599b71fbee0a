/*
 * Connects pages to an RxBus event bus keyed by channel and name. listen subscribes on the main
 * thread, forwards each event's data through a kept-alive success callback, and records the
 * subscription under the key channel + "_" + name. cancelListen removes that key and unregisters
 * every subscription stored under it. emit publishes data to a channel and name. listen and
 * cancelListen treat an empty channel as "default", and all three run on the UI thread.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.event.rxbus.RxBusUtils;
import com.obradex.android.event.rxbus.RxEvent;
import com.obradex.android.event.rxbus.SubscribeInfo;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MUEventCenterModule extends WXBaseModule {
    /**
     * This page's listen registrations by channel and name, for cancelListen to unregister.
     */
    private final HashMap<String, List<SubscribeInfo<RxEvent>>> mSubscribeInfos = new HashMap<>();

    public MUEventCenterModule() {
    }

    @JSMethod(uiThread = true)
    public void listen(HashMap<String, Object> params, final JSCallback success, JSCallback failure) {
        try {
            this.preExecute("listen", params);
            String name = MapUtil.getValue("name", params, "");
            String channel = MapUtil.getValue("channel", params, "default");
            // The empty check catches a channel key that is present with an empty value.
            if (StringUtil.isEmpty(channel)) {
                channel = "default";
            }

            SubscribeInfo<RxEvent> subscribeInfo = RxBusUtils.getInstance().registerOnMainThread(name, channel, new Consumer<RxEvent>() {
                @Override
                public void accept(RxEvent rxEvent) throws Exception {
                    // Keep-alive is needed because the same success callback answers every later
                    // event until cancelListen runs.
                    successCallbackAndKeepAlive(success, null, rxEvent.getData());
                }
            });
            // For example, channel "order" and name "paid" are stored under "order_paid", and an
            // empty channel gives "default_paid".
            String key = channel + "_" + name;
            // A repeated listen with the same key adds another subscription to the list rather
            // than replacing it. Each subscription receives the event, and one cancelListen
            // removes them all.
            if (!mSubscribeInfos.containsKey(key)) {
                mSubscribeInfos.put(key, new ArrayList<SubscribeInfo<RxEvent>>());
            }
            mSubscribeInfos.get(key).add(subscribeInfo);
        } catch (Exception e) {
            Log.w(this.TAG, "listen", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    @JSMethod(uiThread = true)
    public void cancelListen(HashMap<String, Object> params, JSCallback success, JSCallback failure) {
        try {
            this.preExecute("cancelListen", params);
            String name = MapUtil.getValue("name", params, "");
            // A missing or empty channel becomes default, as in listen. Name and channel must
            // match those used in listen to reach the same subscription.
            String channel = MapUtil.getValue("channel", params, "default");
            if (StringUtil.isEmpty(channel)) {
                channel = "default";
            }
            // Removing the list first means a second cancelListen for the same key finds nothing
            // and still answers success.
            List<SubscribeInfo<RxEvent>> subscribeInfos = mSubscribeInfos.remove(channel + "_" + name);
            if (subscribeInfos != null) {
                for (SubscribeInfo<RxEvent> subscribeInfo : subscribeInfos) {
                    // Each stored subscription is unregistered with the same name and channel it
                    // was registered with.
                    RxBusUtils.getInstance().unregister(name, channel, subscribeInfo);
                }
            }
            this.successCallback(success, null, null);
        } catch (Exception e) {
            Log.w(this.TAG, "cancelListen", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    @JSMethod(uiThread = true)
    public void emit(HashMap<String, Object> params, JSCallback success, JSCallback failure) {
        try {
            this.preExecute("emit", params);
            // The name is cast straight to String. A non-string value throws, and the exception is
            // answered through the failure callback.
            String name = (String) MapUtil.getValue("name", params);
            String channel = MapUtil.getValue("channel", params, "default");
            Object data = MapUtil.getValue("data", params);
            RxBusUtils.getInstance().emitRxEvent(name, channel, data);
            // Success is answered once the publish call returns without throwing.
            this.successCallback(success, null, null);
        } catch (Exception e) {
            Log.e(this.TAG, "emit", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }
}
