/*
 * Reports configuration-update events to AppMonitorUtil, and logs update results. Every callback
 * first checks that ZCacheEnvironment.context is set and silently does nothing if it is not, so
 * events raised before the context exists are dropped.
 */
package com.taobao.zcache.monitor;

import com.taobao.zcache.config.ZCacheEnvironment;
import com.taobao.zcache.utils.ZLog;

public class ZCacheConfigMonitorImpl implements ZCacheConfigMonitorInterface {
    private static final String TAG = "ZCacheMonitor";

    @Override
    public void didUpdateConfig(String configName, int type, long version, int isSuccess, int count) {
        // A null configName is dropped along with the not-ready case, so nothing is committed or
        // logged.
        if (!isContextReady() || configName == null) {
            return;
        }
        AppMonitorUtil.commitConifgUpdateInfo(configName, type, version, isSuccess, count);
        // Only an isSuccess of 1 prints as true; 0 or any other value prints false.
        ZLog.i(TAG, "updateConfig " + configName + " isSuccess : " + (isSuccess == 1) + " count : " + count);
    }

    @Override
    public void didOccurUpdateConfigError(String configName, int errorCode, String errorMsg) {
        if (!isContextReady()) {
            return;
        }
        // Errors are reported only when they carry a message; configName is not checked here and
        // may be passed on as null.
        if (errorMsg == null) {
            return;
        }
        AppMonitorUtil.commitConifgUpdateError(configName, errorCode, errorMsg);
    }

    @Override
    public void didOccurUpdateConfigSuccess(String configName) {
        if (!isContextReady() || configName == null) {
            return;
        }
        AppMonitorUtil.commitConifgUpdateSuccess(configName);
    }

    /**
     * Readiness guard shared by all three callbacks.
     */
    private static boolean isContextReady() {
        return ZCacheEnvironment.context != null;
    }
}
