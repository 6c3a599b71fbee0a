/*
 * Fetches ZCache settings over HTTP and applies them in two ways. Only common and customs are
 * registered as handlers and dispatched by key through doUpdateByKey. The raw response is also
 * parsed for zip app and prefix data. Each request carries a snapshot id from getSnapshotId, which
 * decides from the stored time of the last reset whether to send "0" or the version of the locally
 * stored global config. All callers share the one instance returned by getInstance.
 */
package com.taobao.zcache.config.managers;

import android.text.TextUtils;

import com.taobao.zcache.config.BaseConfigManager;
import com.taobao.zcache.config.ZCacheConfigHandler;
import com.taobao.zcache.config.ZCacheConfigUpdateCallback;
import com.taobao.zcache.config.entries.ZCacheCommonConfig;
import com.taobao.zcache.config.entries.ZCacheCustomPackageAppConfig;
import com.taobao.zcache.config.entries.ZCachePrefixesConfig;
import com.taobao.zcache.connect.ConnectManager;
import com.taobao.zcache.connect.HttpConnectListener;
import com.taobao.zcache.connect.HttpResponse;
import com.taobao.zcache.connect.api.ApiResponse;
import com.taobao.zcache.monitor.ZCacheMonitor;
import com.taobao.zcache.utils.ConfigStorage;
import com.taobao.zcache.utils.WVConfigUtils;
import com.taobao.zcache.utils.ZLog;
import com.taobao.zcache.zipapp.ConfigManager;
import com.taobao.zcache.zipapp.ZipAppUpdateManager;
import com.taobao.zcache.zipapp.utils.ConfigDataUtils;

import org.json.JSONObject;

/**
 * CDN Config Manager
 *
 */
public class CDNConfigManagerV2 extends BaseConfigManager {

    private static final String logTag = "CDNConfigManagerV2";
    /**
     * getConfigPrefix appends "api/v1/zcache/" directly to the domain, so a domain passed to
     * setConfigDomain needs its own trailing slash.
     */
    protected static final String DEFAULT_DOMAIN = "https://config-v2.example:8102/";

    /**
     * Volatile so that the unlocked check in getInstance never returns a partly built object.
     */
    private static volatile CDNConfigManagerV2 instance;

    protected String configDomain = DEFAULT_DOMAIN;

    private CDNConfigManagerV2() {
        super();

        // Keys must match keys in the response data, because dispatch iterates over the registered
        // keys and looks each one up there.
        registerHandler("common", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                ZCacheCommonConfig.getInstance().updateCommonRule(cb, configText, getSnapshotN());
            }
        });

        registerHandler("customs", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                ZCacheCustomPackageAppConfig.getInstance().updateCustomConfig(cb, configText, getSnapshotN());
            }
        });
    }

    public static CDNConfigManagerV2 getInstance() {

        // Double-checked locking: only the first callers take the lock, and the inner check stops
        // a second construction.
        if (instance == null) {
            synchronized (CDNConfigManagerV2.class) {
                if (instance == null) {
                    instance = new CDNConfigManagerV2();
                }
            }
        }

        return instance;
    }

    @Override
    public void setConfigDomain(String domain) {
        // A null or empty domain keeps the current value; the log records the requested value
        // either way.
        if (!TextUtils.isEmpty(domain)) {
            this.configDomain = domain;
        }
        ZLog.w(logTag, "changeConfigDomain : " + domain);
    }

    protected void executeUpdateConfigAsync(final ZCacheConfigUpdateFromType updateType) {

        final long startTime = System.currentTimeMillis();
        final CDNConfigManagerV2 configManager = this;

        // get snapshot id
        String v = CDNConfigManagerV2.getSnapshotId();

        // Uses configType "5" and the snapshot id from getSnapshotId, which may also reset the
        // stored update time.
        ConnectManager.getInstance().connect(getConfigUrl("5", v, WVConfigUtils.getTargetValue(), "0"), new HttpConnectListener<HttpResponse>() {
            @Override
            public void onFinish(HttpResponse data, int id) {
                long diffTime = System.currentTimeMillis() - startTime;
                // A null response is dropped silently, with no monitor event.
                if (data != null) {
                    boolean success = true;
                    try {
                        String responseStr = new String(data.getData(), "utf-8");
                        ApiResponse ar = new ApiResponse();
                        JSONObject config = null;
                        ApiResponse apir = ar.parseJsonResult(responseStr);
                        // If the API reports failure, config stays null, so neither the handlers
                        // nor the zip app and prefix parsing run, and success stays true.
                        if (apir.success) {
                            config = ar.data;
                        }

                        //Time difference correction
                        configManager.updateMonitorDiffTime(data);

                        if (config != null && configManager.getConfigHandlers() != null) {
                            for (String key : configManager.getConfigHandlers().keySet()) {
                                // A key missing from the response becomes "0", so every registered
                                // handler is called.
                                String value = config.optString(key, "0");
                                configManager.doUpdateByKey(key, value, null, updateType);
                            }

                            // zip app
                            ZipAppUpdateManager.startUpdateApps(ConfigDataUtils.parseGlobalConfig(responseStr));

                            // prefix
                            ZCachePrefixesConfig.getInstance().parseConfig(responseStr);

                            if (ZCacheMonitor.getConfigMonitor() != null) {
                                ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigSuccess("entry");
                            }
                        }
                    } catch (Exception e) {
                        // An exception from any step, including a handler part-way through the
                        // loop, skips all later steps for this run.
                        if (ZCacheMonitor.getConfigMonitor() != null) {
                            ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigError("entry",
                                    ZCacheConfigUpdateCallback.CONFIG_UPDATE_STATUS.UNKNOWN_ERROR.ordinal(), "update entry error : " + e.getMessage());
                        }
                        success = false;
                        ZLog.d(logTag, "updateImmediately failed!");
                    }
                    // Records the caller's type, the elapsed time, 1 or 0 for success and the
                    // number of registered handlers.
                    if (ZCacheMonitor.getConfigMonitor() != null) {
                        ZCacheMonitor.getConfigMonitor().didUpdateConfig("entry", updateType.ordinal(), diffTime, success == true ? 1 : 0,
                                configManager.getConfigHandlers().size());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ZLog.d(logTag, "update entry failed! : " + msg);
                if (ZCacheMonitor.getConfigMonitor() != null) {
                    ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigError("entry-NoNetwork",
                            ZCacheConfigUpdateCallback.CONFIG_UPDATE_STATUS.UNKNOWN_ERROR.ordinal(), msg);
                }
                // Passes the error on to the listener's default handling after reporting it.
                super.onError(code, msg);
            }

        });
    }

    protected String getConfigPrefix() {
        return this.configDomain + "api/v1/zcache/";
    }

    /**
     * Returns "0" when more than recoveryInterval milliseconds have passed since the stored time,
     * or when the clock is now earlier than it, and stores the current time in that case.
     * Otherwise it returns the v of the local global config, or "0" if there is none. For example,
     * with nothing stored the stored time is 0, so the elapsed time is the full current epoch time
     * and "0" is returned unless recoveryInterval is larger. Because the stored time is reset
     * whenever "0" is returned, "0" is sent at most once per interval while the clock moves
     * forward.
     */
    private static String getSnapshotId() {
        long lastUpdateTime = ConfigStorage.getLongVal("wv_main_config", "package_updateTime", 0L);
        String snapshotId;
        long diffTime = System.currentTimeMillis() - lastUpdateTime;
        if (diffTime > ZCacheCommonConfig.commonConfig.recoveryInterval || diffTime < 0) {
            snapshotId = "0";
            ConfigStorage.putLongVal("wv_main_config", "package_updateTime", System.currentTimeMillis());
        } else {
            snapshotId = ConfigManager.getLocGlobalConfig() != null ? ConfigManager.getLocGlobalConfig().v : "0";
        }

        return snapshotId;
    }

}
