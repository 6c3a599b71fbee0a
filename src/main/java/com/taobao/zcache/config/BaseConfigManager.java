/*
 * Coordinates refreshing of cached configuration: a manager keeps handlers keyed by config key,
 * decides when a full or per-key refresh may run, and saves each key's applied snapshot version in
 * the shared config store. A full refresh is throttled by a static timestamp and interval and runs
 * on an AsyncTask worker through the subclass's executeUpdateConfigAsync. Per-key refreshes go
 * through doUpdateByKey, whose callbacks count completions; when the count reaches the number of
 * registered handlers they send event 6002 and start the zip app update queue. Page events from
 * the inner listener trigger throttled refreshes, and helpers build config URLs and report clock
 * offset from response headers.
 */
package com.taobao.zcache.config;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.zcache.ZCache;
import com.taobao.zcache.config.entries.ZCacheLocaleConfig;
import com.taobao.zcache.connect.HttpResponse;
import com.taobao.zcache.events.ZCacheEventProxy;
import com.taobao.zcache.monitor.ZCacheConfigMonitorInterface;
import com.taobao.zcache.monitor.ZCacheMonitor;
import com.taobao.zcache.utils.CommonUtils;
import com.taobao.zcache.utils.ConfigStorage;
import com.taobao.zcache.utils.WVConfigUtils;
import com.taobao.zcache.utils.ZLog;
import com.taobao.zcache.zipapp.ZipAppDownloaderQueue;

import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseConfigManager {
    // Shared config file name and config keys
    public static final String SPNAME_CONFIG = "wv_main_config";
    public static final String CONFIGNAME_PACKAGE = "package";
    public static final String CONFIGNAME_PREFIXES = "prefixes";
    public static final String CONFIGNAME_CUSTOM = "customs";
    public static final String CONFIGNAME_COMMON = "common";
    public static final String CONFIGNAME_DOMAIN = "domain";
    public static final String CONFIGNAME_MONITOR = "monitor";
    public static final String CONFIGNAME_LOCALE = "locale";
    public static final String CONFIG_UPDATETIME = "_updateTime";

    /**
     * Trigger of an update: APP_ACTIVE, FORCE and LOCALE_CHANGE bypass the interval throttle in
     * updateConfig, LOCALE_CHANGE also bypasses the snapshot check in doUpdateByKey, and the
     * ordinal is reported to the config monitor as the source.
     */
    public enum ZCacheConfigUpdateFromType {
        CUSTOM, PAGE_ACTIVE, PAGE_FINISH, PUSH, LAUNCH, APP_ACTIVE, FORCE, LOCALE_CHANGE, OTHERS
    }

    protected static final String TAG = "BaseConfigManager";
    /**
     * Static, so every manager subclass shares one throttle timestamp; zero lets the first
     * throttled call through.
     */
    protected static long updateTime = 0;
    /**
     * Minimum gap in milliseconds (300000 ms is five minutes) between throttled full refreshes; it
     * also limits how long a handler marked as updating blocks a new per-key request.
     */
    protected static long updateInterval = 300000;
    /**
     * Its size is the target that completedUpdateCount must reach before the completion event
     * fires.
     */
    private ConcurrentHashMap<String, ZCacheConfigHandler> configHandlers = null;
    private boolean updateConfigEnabled = true;
    /**
     * Counts per-key requests that finished or needed no update since the last reset; reaching the
     * handler count resets it to zero.
     */
    private int completedUpdateCount = 0;

    public BaseConfigManager() {
        configHandlers = new ConcurrentHashMap<String, ZCacheConfigHandler>();
        // Each instance subscribes to page events, so page activity drives throttled refreshes
        // from construction on.
        ZCacheEventProxy.getInstance().addZCacheEventReceiver(new WVPageEventListener());
    }

    /**
     * Update configuration and download apps with zip config, used for auto-update trigger.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateConfig(final ZCacheConfigUpdateFromType fromType) {
        if (!ZCache.isInitialized()) {
            ZLog.e(TAG, "ZCache not initialize, ignore update config");
            return;
        }
        boolean needForceUpdate = false;
        long now = System.currentTimeMillis();
        // Example with updateInterval 300000: a PAGE_ACTIVE call 200000 ms after the last refresh
        // does nothing, one at 300001 ms proceeds, and APP_ACTIVE, FORCE or LOCALE_CHANGE proceed
        // at any time.
        if (fromType.equals(ZCacheConfigUpdateFromType.APP_ACTIVE) ||
            fromType.equals(ZCacheConfigUpdateFromType.FORCE) ||
            fromType.equals(ZCacheConfigUpdateFromType.LOCALE_CHANGE)) {
            needForceUpdate = true;
        } else if (now - updateTime > updateInterval) {
            needForceUpdate = true;
        }
        if (needForceUpdate && WVConfigUtils.checkAppKeyAvailable()) {
            ZLog.w(TAG, "start update all config");
            final BaseConfigManager manager = this;
            // The timestamp is set before the background work starts, so throttled calls within
            // the interval are dropped even if this run later finds updates disabled.
            updateTime = now;
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    // Enabled flag and app key are checked again on the worker thread, since they
                    // are read later than the scheduling check.
                    if (manager.isUpdateConfigEnabled() && WVConfigUtils.checkAppKeyAvailable()) {
                        executeUpdateConfigAsync(fromType);
                    }
                }
            });
        }
    }

    /**
     * Update config for single config key, used for on-demand trigger.
     *
     * @param configKey
     *            config element in abtest
     * @param snapshotN
     *            version for config
     * @param url
     *            CDN/Mtop config url
     */
    public void updateConfig(String configKey, String snapshotN, String url,
            ZCacheConfigUpdateFromType fromType) {
        // An empty key or snapshot does nothing; an empty url leaves the decision to the stored
        // snapshot.
        if (!TextUtils.isEmpty(configKey) && !TextUtils.isEmpty(snapshotN)) {
            doUpdateByKey(configKey, snapshotN, url, fromType);
        }
    }

    /**
     * Register config handle by prefix-key
     *
     * @param prefix
     *            key prefix(common, domain, custom, monitor, etc)
     * @param handler
     *            run update process by key
     */
    public void registerHandler(String prefix, ZCacheConfigHandler handler) {
        // A second registration under the same key replaces the earlier handler.
        configHandlers.put(prefix, handler);
    }

    /**
     * Remove config handle by prefix.
     *
     * @param prefix
     *            key prefix(common, domain, custom, monitor)
     */
    public void removeHandler(String prefix) {
        if (configHandlers != null) {
            configHandlers.remove(prefix);
        }
    }

    /**
     * Reset all updateTime field in config file
     */
    public void resetConfig() {
        if (configHandlers != null) {
            Enumeration<String> keyIterator = configHandlers.keys();
            while (keyIterator.hasMoreElements()) {
                String key = keyIterator.nextElement();
                // Stores "0" as the snapshot value for each registered key, replacing versions
                // saved after successful updates.
                ConfigStorage.putStringVal(SPNAME_CONFIG, key, "0");
            }
        }
        // Zero lets the next throttled updateConfig run at once.
        updateTime = 0; // reset config auto update time
    }

    /**
     * Reset min interval for config auto-update
     *
     * @param interval
     *            config auto-update interval
     */
    public void setUpdateInterval(long interval) {
        // The field is static, so the new interval applies to all managers and to the busy-handler
        // check in doUpdateByKey.
        updateInterval = interval;
    }

    /**
     * Enable config auto-update for every page start
     *
     * @param enable
     *            true enable auto update, false disable
     */
    public void setUpdateConfigEnable(boolean enable) {
        // Read only inside the background task of updateConfig; per-key updates through
        // doUpdateByKey do not check it.
        updateConfigEnabled = enable;
    }

    /**
     * Return setting for config auto-update
     *
     * @return true auto update enabled, false disabled
     */
    public boolean isUpdateConfigEnabled() {
        return updateConfigEnabled;
    }

    /**
     * Return the registered handlers
     *
     * @return Map map with config key prefix
     */
    public Map<String, ZCacheConfigHandler> getConfigHandlers() {
        // Returns the live map, so changes made through it also change the completion target.
        return configHandlers;
    }

    protected void doUpdateByKey(String key, String snapshotN, String url, ZCacheConfigUpdateFromType fromType) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(snapshotN)) {
            boolean needCheckUpdate = false;
            // Without a URL, the stored snapshot decides through isNeedUpdate and any exception
            // there counts as no update; with a URL the update is always attempted.
            if (TextUtils.isEmpty(url)) {
                try {
                    needCheckUpdate = WVConfigUtils.isNeedUpdate(snapshotN, key);
                } catch (Exception e) {
                }
            } else {
                needCheckUpdate = true;
            }
            // LOCALE_CHANGE calls the handler even when the snapshot check says no update is
            // needed.
            if (needCheckUpdate || fromType == ZCacheConfigUpdateFromType.LOCALE_CHANGE) {
                final ZCacheConfigHandler handler = configHandlers.get(key);
                // With no handler for the key nothing is counted toward completion.
                if (handler != null) {
                    // A handler already marked as updating is skipped only within updateInterval
                    // of the last full refresh; after that a new update starts anyway. This early
                    // return does not count toward completion.
                    if (handler.getUpdateStatus()
                            && System.currentTimeMillis() - updateTime < updateInterval) {
                        return;
                    }
                    // Marked busy and given the snapshot before the call, so overlapping requests
                    // for this key see the flag.
                    handler.setUpdateStatus(true);
                    handler.setSnapshotN(snapshotN);
                    final String finalSnapshotN = snapshotN;
                    final String finalKey = key;
                    final long startTime = System.currentTimeMillis();
                    final ZCacheConfigUpdateFromType finalFromType = fromType;
                    final BaseConfigManager manager = this;
                    handler.update(url, new ZCacheConfigUpdateCallback() {
                        @Override
                        public void updateStatus(CONFIG_UPDATE_STATUS status, int requestCode) {
                            // Clearing the busy flag first keeps this key unblocked whatever the
                            // outcome.
                            handler.setUpdateStatus(false);
                            completedUpdateCount++;
                            // Example with three handlers: the third completed callback sends
                            // event 6002, resets the count to zero and starts zip app updates.
                            if (completedUpdateCount >= configHandlers.size()) {
                                completedUpdateCount = 0;
                                ZCacheEventProxy.getInstance().sendEvent(6002);
                                ZLog.w(TAG, "update all config complete");
                                manager.updateZipApps();
                            }
                            boolean isUpdateSuccess = CONFIG_UPDATE_STATUS.SUCCESS
                                    .equals(status);
                            ZCacheConfigMonitorInterface monitor = ZCacheMonitor.getConfigMonitor();
                            if (isUpdateSuccess) {
                                // The snapshot is saved only on success, so a failed key keeps its
                                // previously stored version.
                                ConfigStorage.putStringVal(SPNAME_CONFIG, finalKey,
                                    finalSnapshotN);
                                if (monitor != null) {
                                    monitor.didOccurUpdateConfigSuccess(finalKey);
                                }
                            } else if (monitor != null && 
                                    !status.equals(CONFIG_UPDATE_STATUS.UNKNOWN_ERROR)) {
                                // UNKNOWN_ERROR is not reported as an error; other failures pass
                                // the status ordinal and a key:snapshot:status message.
                                monitor.didOccurUpdateConfigError(finalKey, status.ordinal(),
                                    finalKey + ":" + finalSnapshotN + ":" + status);
                            }
                            if (monitor != null) {
                                long costTime = System.currentTimeMillis() - startTime;
                                // Every completed update is reported with its duration since the
                                // handler was called, a 1/0 success flag and the request code.
                                monitor.didUpdateConfig(finalKey, finalFromType.ordinal(),
                                    costTime, isUpdateSuccess ? 1 : 0, requestCode);
                            }
                            ZLog.d(TAG, "isUpdateSuccess " + finalKey + " : " + status);
                        }

                        @Override
                        public void updateError(String errorCode, String errorMessage) {
                            ZCacheConfigMonitorInterface monitor = ZCacheMonitor
                                    .getConfigMonitor();
                            if (monitor != null) {
                                monitor.didOccurUpdateConfigError(finalKey, 7, errorCode + ":"
                                        + errorMessage);
                            }
                        }
                    });
                }
            } else {
                // Keys needing no update count as completed so a full pass can still reach the
                // handler total.
                completedUpdateCount++;
            }
            // Checked here as well so a pass ending on a key that needed no update still sends
            // event 6002; this path does not start zip app updates.
            if (completedUpdateCount >= configHandlers.size()) {
                completedUpdateCount = 0;
                ZCacheEventProxy.getInstance().sendEvent(6002);
            }
        }
    }

    protected void updateZipApps() {
        ZLog.w(TAG, "start update zip apps");
        ZipAppDownloaderQueue.getInstance().startUpdateAppsTask();
    }

    /**
     * Estimates local clock minus server time, where server time is the Date header in
     * milliseconds plus Age seconds converted to milliseconds, each looked up capitalised first,
     * then lowercase.
     */
    protected void updateMonitorDiffTime(Map header) {
        if (ZCacheMonitor.getZCacheMonitor() != null && header != null) {
            long nowTime = System.currentTimeMillis();
            String ageStr = null;
            String serverDateStr = null;
            if (header.get("Age") != null) {
                ageStr = header.get("Age").toString();
            }
            if (TextUtils.isEmpty(ageStr)) {
                if (header.get("age") != null) {
                    ageStr = header.get("age").toString();
                }
            }
            if (header.get("Date") != null) {
                serverDateStr = header.get("Date").toString();
            }
            if (TextUtils.isEmpty(serverDateStr)) {
                if (header.get("date") != null) {
                    serverDateStr = header.get("date").toString();
                }
            }
            long serverTime = 0;
            if (!TextUtils.isEmpty(ageStr)) {
                // Long.valueOf throws NumberFormatException if Age is not a whole number.
                serverTime = Long.valueOf(ageStr) * 1000;
            }
            if (!TextUtils.isEmpty(serverDateStr)) {
                serverTime += CommonUtils.parseDate(serverDateStr);
            }
            // Example: Age "120" and a Date parsing to T give serverTime T + 120000 and diffTime
            // now - (T + 120000); a total of zero is not uploaded.
            if (serverTime != 0) {
                long diffTime = nowTime - serverTime;
                ZLog.i(TAG, "updateDiffTime by config : " + diffTime);
                ZCacheMonitor.getZCacheMonitor().uploadDiffTimeTime(diffTime);
            }
        }
    }

    /**
     * Null responses are ignored; otherwise the header map is handed to the map overload.
     */
    protected void updateMonitorDiffTime(HttpResponse httpResponse) {
        if (httpResponse != null) {
            updateMonitorDiffTime(httpResponse.getHeaders());
        }
    }

    /**
     * Example: prefix P, group g, type t, version 1, locale en and a null bucket with stored abt
     * "b" give P + "g/t-1/<appKey>-<appVersion>-en/b/settings.json"; a null locale drops the "-en"
     * part.
     */
    public String getConfigUrl(String group, String type, String bucketId,
                               String version)
    {
        // Retrieve current locale for language specified config
        String locale = ZCacheLocaleConfig.getInstance().mCurrentLocale;

        StringBuilder builder = new StringBuilder();
        builder.append(getConfigPrefix()).append(group).append("/")
               .append(type).append("-").append(version).append("/")
               .append(ZCacheEnvironment.getInstance().getAppKey()).append("-")
               .append(WVConfigUtils.dealAppVersion());

        // Add locale string to abtest path id
        if (locale != null) {
            builder.append("-").append(locale);
        }

        builder.append("/");
        String id = bucketId;
        if (id == null) {
            // The bucket falls back to the stored "abt" value, default "a", and any first
            // character outside 'a' to 'c' is replaced by "a".
            id = ConfigStorage.getStringVal(SPNAME_CONFIG,
                "abt", "a");
            char c = id.charAt(0);
            if ('a' > c || c > 'c') {
                id = "a";
            }
        }
        builder.append(id).append("/settings.json");

        return builder.toString();
    }

    /**
     * Prepended directly before the group in getConfigUrl with no separator added.
     */
    protected abstract String getConfigPrefix();
    /**
     * Called on the AsyncTask worker from updateConfig after the enabled and app key checks pass.
     */
    protected abstract void executeUpdateConfigAsync(ZCacheConfigUpdateFromType updateFromType);

    public abstract void setConfigDomain(String domain);

    /**
     * Maps page events to throttled refreshes: 3002 to PAGE_ACTIVE, 1002 to PAGE_FINISH, other ids
     * ignored.
     */
    public class WVPageEventListener implements ZCacheEventProxy.ZCacheEventReceiver {
        private BaseConfigManager manager = BaseConfigManager.this;

        @Override
        public void onReceiveEvent(int eventId, Object... args) {
            switch (eventId) {
                case 3002:
                    manager.updateConfig(ZCacheConfigUpdateFromType.PAGE_ACTIVE);
                    return;
                case 1002:
                    manager.updateConfig(ZCacheConfigUpdateFromType.PAGE_FINISH);
                    return;
                default:
                    return;
            }
        }
    }
}
