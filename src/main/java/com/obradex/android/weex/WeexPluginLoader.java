/*
 * Registers each native Weex module class with the engine under the name JavaScript uses to
 * require it. For example, MULoggerModule becomes "MULogger". A page can reach these modules only
 * through the names registered in loadAll.
 */
package com.obradex.android.weex;

import com.obradex.android.logger.MULogger;
import com.obradex.android.weex.module.MUApmModule;
import com.obradex.android.weex.module.MUApplicationGlobalListenerModule;
import com.obradex.android.weex.module.MUCalendarModule;
import com.obradex.android.weex.module.MUDialogModule;
import com.obradex.android.weex.module.MUErrorHandlerModule;
import com.obradex.android.weex.module.MUEventCenterModule;
import com.obradex.android.weex.module.MULoadingModule;
import com.obradex.android.weex.module.MULoggerModule;
import com.obradex.android.weex.module.MUNavigatorModule;
import com.obradex.android.weex.module.MUScannerModule;
import com.obradex.android.weex.module.MUStorageModule;
import com.obradex.android.weex.module.MUToastModule;
import com.obradex.android.weex.module.MUTrackerModule;
import com.taobao.weex.WXSDKEngine;

public class WeexPluginLoader {
    /**
     * Public, so other code can use this tag when logging for the loader.
     */
    public static final String TAG = "WeexPluginLoader";

    public WeexPluginLoader() {
    }

    /**
     * All registrations share one try block in this fixed order. An exception from any call stops
     * the calls after it, but leaves earlier modules registered. The error is logged through
     * MULogger and not rethrown, so callers get no signal that loading stopped.
     */
    public static void loadAll() {
        try {
            // Each string is the module name pages use. Renaming one breaks every page that
            // requires the old name, even though the Java class is unchanged.
            WXSDKEngine.registerModule("MULogger", MULoggerModule.class);
            WXSDKEngine.registerModule("MUTracker", MUTrackerModule.class);
            WXSDKEngine.registerModule("MUNavigator", MUNavigatorModule.class);
            WXSDKEngine.registerModule("MUApm", MUApmModule.class);
            WXSDKEngine.registerModule("MUStorage", MUStorageModule.class);
            WXSDKEngine.registerModule("MUEventCenter", MUEventCenterModule.class);
            WXSDKEngine.registerModule("MUDialog", MUDialogModule.class);
            WXSDKEngine.registerModule("MULoading", MULoadingModule.class);
            WXSDKEngine.registerModule("MUToast", MUToastModule.class);
            WXSDKEngine.registerModule("MUScanner", MUScannerModule.class);
            WXSDKEngine.registerModule("MUCalendar", MUCalendarModule.class);
            WXSDKEngine.registerModule("MUApplicationGlobalListener", MUApplicationGlobalListenerModule.class);
            WXSDKEngine.registerModule("MUErrorHandler", MUErrorHandlerModule.class);
        } catch (Exception e) {
            MULogger.error(TAG, "loadAll", e);
        }

    }
}
