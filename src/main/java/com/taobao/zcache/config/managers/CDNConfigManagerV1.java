/*
 * Fetches ZCache settings over HTTP and passes each entry of the response to the config store
 * registered for it. The constructor registers handlers under the keys common, package, prefixes
 * and customs. executeUpdateConfigAsync sends the request, reads one string per registered key
 * from the response data and passes it to doUpdateByKey, then reports the outcome to
 * ZCacheMonitor. setConfigDomain and getConfigPrefix decide where the request goes, and a locale
 * change forces a full package config on the next fetch. All callers share the one instance
 * returned by getInstance.
 */
package com.taobao.zcache.config.managers;

import android.text.TextUtils;

import com.taobao.zcache.config.BaseConfigManager;
import com.taobao.zcache.config.EnvEnum;
import com.taobao.zcache.config.ZCacheConfigHandler;
import com.taobao.zcache.config.ZCacheConfigUpdateCallback;
import com.taobao.zcache.config.ZCacheEnvironment;
import com.taobao.zcache.config.entries.ZCacheCommonConfig;
import com.taobao.zcache.config.entries.ZCacheCustomPackageAppConfig;
import com.taobao.zcache.config.entries.ZCacheLocaleConfig;
import com.taobao.zcache.config.entries.ZCachePackageAppConfig;
import com.taobao.zcache.config.entries.ZCachePrefixesConfig;
import com.taobao.zcache.connect.ConnectManager;
import com.taobao.zcache.connect.HttpConnectListener;
import com.taobao.zcache.connect.HttpResponse;
import com.taobao.zcache.connect.api.ApiResponse;
import com.taobao.zcache.monitor.ZCacheMonitor;
import com.taobao.zcache.packageapp.WVPackageAppManager;
import com.taobao.zcache.utils.WVConfigUtils;
import com.taobao.zcache.utils.ZLog;

import org.json.JSONObject;

/**
 * CDN Config Manager
 *
 */
public class CDNConfigManagerV1 extends BaseConfigManager {

    private static final String logTag = "CDNConfigManagerV1";
    protected static final String DEFAULT_DOMAIN = "https://config.example/";

    /**
     * Volatile so that a thread which sees a non-null value in getInstance's first unlocked check
     * also sees the fully built object.
     */
    private static volatile CDNConfigManagerV1 instance = null;

    private boolean enabled;
    /**
     * getConfigPrefix compares this with DEFAULT_DOMAIN using equals, so the environment-specific
     * prefix stays in use until setConfigDomain stores a different non-empty value.
     */
    protected String configDomain = DEFAULT_DOMAIN;

    private CDNConfigManagerV1() {
        super();
        // common config
        registerHandler("common", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                ZCacheCommonConfig.getInstance().updateCommonRule(cb, configText, getSnapshotN());
            }
        });

        // package config
        registerHandler("package", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                WVPackageAppManager.getInstance().updatePackageAppConfig(cb, configText, getSnapshotN());
            }
        });

        // Prefixes rule update callback
        registerHandler("prefixes", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                ZCachePrefixesConfig.getInstance().updatePrefixesInfos(
                        configText, cb, getSnapshotN());
            }
        });

        // customs config
        registerHandler("customs", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                ZCacheCustomPackageAppConfig.getInstance().updateCustomConfig(cb, configText, getSnapshotN());
            }
        });
    }

    public static CDNConfigManagerV1 getInstance() {

        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the second check inside the lock stops two racing threads from both
        // constructing one.
        if (instance == null) {
            synchronized (CDNConfigManagerV1.class) {
                if (instance == null) {
                    instance = new CDNConfigManagerV1();
                }
            }
        }

        return instance;
    }

    @Override
    public void setConfigDomain(String domain) {
        // A null or empty domain leaves the current value unchanged, but the log still records the
        // requested value.
        if (!TextUtils.isEmpty(domain)) {
            this.configDomain = domain;
        }
        ZLog.w(logTag, "changeConfigDomain : " + domain);
    }

    protected void executeUpdateConfigAsync(final ZCacheConfigUpdateFromType updateType) {

        // Taken before the request so that diffTime covers the whole network round trip.
        final long startTime = System.currentTimeMillis();
        final CDNConfigManagerV1 configManager = this;

        // Passes "0" as the first, second and fourth arguments of getConfigUrl, together with the
        // target value from WVConfigUtils.
        ConnectManager.getInstance().connect(this.getConfigUrl("0", "0", WVConfigUtils.getTargetValue(), "0"), new HttpConnectListener<HttpResponse>() {
            @Override
            public void onFinish(HttpResponse data, int id) {
                long diffTime = System.currentTimeMillis() - startTime;
                // A null response ends the callback with no monitor event at all, not even
                // didUpdateConfig.
                if (data != null) {
                    boolean success = true;
                    try {
                        // Any failure from decoding, parsing or the handlers below falls into the
                        // catch, which marks the run as failed.
                        String responseStr = new String(data.getData(), "utf-8");
                        ApiResponse ar = new ApiResponse();
                        JSONObject config = null;
                        ApiResponse apir = ar.parseJsonResult(responseStr);
                        // When the API reports failure, config stays null, so no handler runs and
                        // no success event is sent; didUpdateConfig is still called afterwards.
                        if (apir.success) {
                            config = ar.data;
                        }

                        //Time difference correction
                        configManager.updateMonitorDiffTime(data);

                        // When the locale needs a full config, the handlers receive LOCALE_CHANGE
                        // instead of the caller's type and the package config is asked to fetch in
                        // full next time; the monitor still receives the original updateType
                        // ordinal.
                        boolean needFull = ZCacheLocaleConfig.getInstance().needFull();
                        ZCacheConfigUpdateFromType type = updateType;
                        if ( needFull ) {
                            type = ZCacheConfigUpdateFromType.LOCALE_CHANGE;
                            ZCachePackageAppConfig.getInstance().requestFullConfigNextTime();
                        }
                        if (config != null && configManager.getConfigHandlers() != null) {
                            for (String key : configManager.getConfigHandlers().keySet()) {
                                // A key missing from the response becomes "0", so every registered
                                // handler is called on each successful fetch.
                                String value = config.optString(key, "0");
                                configManager.doUpdateByKey(key, value, null, type);
                            }
                            if (ZCacheMonitor.getConfigMonitor() != null) {
                                ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigSuccess("entry");
                            }
                        }
                    } catch (Exception e) {
                        // An exception thrown by one handler stops the loop, so the keys after it
                        // are not updated in this run.
                        if (ZCacheMonitor.getConfigMonitor() != null) {
                            ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigError("entry",
                                    ZCacheConfigUpdateCallback.CONFIG_UPDATE_STATUS.UNKNOWN_ERROR.ordinal(), "update entry error : " + e.getMessage());
                        }
                        success = false;
                        ZLog.d(logTag, "updateImmediately failed!");
                    }
                    if (ZCacheMonitor.getConfigMonitor() != null) {
                        // Records the type, the elapsed time, 1 or 0 for success and the number of
                        // registered handlers.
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
                // Passes the error on to the listener's default handling after it has been logged
                // and reported.
                super.onError(code, msg);
            }

        });
    }

    protected String getConfigPrefix() {
        StringBuilder sb = new StringBuilder();

        // Outside the online environment, and only while the domain is still the default, the
        // prefix comes from ZCacheEnvironment followed by "5/windvane/"; in every other case
        // configDomain is followed by "/bizcache/5/windvane/".
        if (!EnvEnum.ONLINE.equals(ZCacheEnvironment.env) && DEFAULT_DOMAIN.equals(configDomain)) {
            sb.append(ZCacheEnvironment.getCdnConfigUrlPre());
            sb.append("5/windvane/");
        } else {
            sb.append(configDomain);
            sb.append("/bizcache/5/windvane/");
        }

        ZLog.w(logTag, "config prefix: " + sb.toString());
        return sb.toString();
    }

}
