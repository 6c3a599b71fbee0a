/*
 * Lets a page follow locale changes broadcast inside the app through LocalBroadcastManager. The
 * first onAppLocaleChanged call creates and registers one receiver. Later calls only replace the
 * stored callback, so notifications go to the latest callback. When a broadcast carries a "locale"
 * extra, its region and language are sent through that callback and kept alive for further
 * changes. The receiver is unregistered in onActivityDestroy.
 */
package com.obradex.android.weex.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MUApplicationGlobalListenerModule extends WXBaseModule {
    /**
     * Declares its own TAG, which code in this class uses in place of the base class name tag.
     */
    final String TAG = "WXAppStatusModule";
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mAppLocaleChangedReceiver;
    private JSCallback mAppLocaleChangedCallback;
    /**
     * Senders must use this action and put a Serializable Locale under the "locale" extra.
     */
    public static final String ACTION_APPLICATION_LOCALE_CHANGED = "com.obradex.mobile.android.intent.action.APPLICATION_LOCALE_CHANGED";

    public MUApplicationGlobalListenerModule() {
    }

    @JSMethod(uiThread = false)
    public void onAppLocaleChanged(HashMap<String, Object> params, JSCallback success, JSCallback failure) {
        try {
            this.preExecute("onAppLocaleChanged", params);
            // Only the success callback is stored for later notifications. The failure callback is
            // used only when setup throws here.
            this.mAppLocaleChangedCallback = success;
            if (this.mAppLocaleChangedReceiver == null) {
                this.mAppLocaleChangedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts without the "locale" extra are ignored.
                        if (intent.hasExtra("locale")) {
                            Locale locale = (Locale)intent.getSerializableExtra("locale");
                            MUApplicationGlobalListenerModule.this.notifyAppLocaleChanged(locale);
                        }

                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_APPLICATION_LOCALE_CHANGED);
                this.getBroadcastManager().registerReceiver(this.mAppLocaleChangedReceiver, intentFilter);
            }
        } catch (Exception e) {
            Log.e(TAG, "onAppLocaleChanged", e);
            this.failureCallback(failure, e.getMessage(), null);
        }

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (this.mBroadcastManager != null && this.mBroadcastManager != null) {
            this.mBroadcastManager.unregisterReceiver(this.mAppLocaleChangedReceiver);
        }

    }

    /**
     * Created lazily from the instance's context and cached, so registration and unregistration go
     * through the same manager.
     */
    private LocalBroadcastManager getBroadcastManager() {
        if (this.mBroadcastManager == null) {
            this.mBroadcastManager = LocalBroadcastManager.getInstance(this.mWXSDKInstance.getContext());
        }

        return this.mBroadcastManager;
    }

    private void notifyAppLocaleChanged(Locale locale) {
        if (this.mAppLocaleChangedCallback != null) {
            Map<String, String> localeMap = new HashMap<>();
            // For example, a Locale with language "en" and country "US" is sent as {locale:
            // {region: "US", language: "en"}}.
            localeMap.put("region", locale.getCountry());
            localeMap.put("language", locale.getLanguage());
            Map<String, Object> result = new HashMap<>();
            result.put("locale", localeMap);
            this.successCallbackAndKeepAlive(this.mAppLocaleChangedCallback, null, result);
        }

    }
}
