// Stand-in for the Weex engine's entry point (com.taobao.weex.WXSDKEngine), which is not served: it
// keeps the module classes registered under the names that page scripts require them by.
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();

    private static volatile InitConfig sInitConfig = new InitConfig.Builder().build();

    /** Starts the engine for the app with its adapters; the last call's options are in force. */
    public static void initialize(Application application, InitConfig config) {
        // Only stores the options, whereas Weex's initialize also loads its native libraries and
        // starts its script framework.
        sInitConfig = config == null ? new InitConfig.Builder().build() : config;
    }

    static InitConfig getInitConfig() {
        return sInitConfig;
    }

    /** Registers a module class under a script name; a later registration of the name replaces it. */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            return false;
        }
        synchronized (sModules) {
            sModules.put(moduleName, moduleClass);
        }
        return true;
    }

    static Class<? extends WXModule> getModuleClass(String moduleName) {
        synchronized (sModules) {
            return sModules.get(moduleName);
        }
    }
}
