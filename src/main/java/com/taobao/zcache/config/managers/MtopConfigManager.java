/*
 * Fetches ZCache settings through an Mtop API call on a background thread instead of a URL. The
 * constructor creates an Mtop client, sets its environment mode from ZCacheEnvironment.env and
 * registers the common and customs handlers. executeUpdateConfigAsync queues an UpdateConfigTask.
 * The task sends a synchronous request, dispatches the registered keys through doUpdateByKey, then
 * applies prefixes and zip apps and reports the result to ZCacheMonitor. setCustomMtopInstance
 * swaps the client for tasks that run later. getInstance returns the one shared instance.
 */
package com.taobao.zcache.config.managers;

import com.taobao.zcache.config.BaseConfigManager;
import com.taobao.zcache.config.ZCacheConfigHandler;
import com.taobao.zcache.config.ZCacheConfigUpdateCallback;
import com.taobao.zcache.config.ZCacheEnvironment;
import com.taobao.zcache.config.entries.ZCacheCommonConfig;
import com.taobao.zcache.config.entries.ZCacheCustomPackageAppConfig;
import com.taobao.zcache.config.entries.ZCachePrefixesConfig;
import com.taobao.zcache.monitor.ZCacheMonitor;
import com.taobao.zcache.thread.ZCacheThreadPool;
import com.taobao.zcache.utils.ConfigStorage;
import com.taobao.zcache.utils.WVConfigUtils;
import com.taobao.zcache.utils.ZLog;
import com.taobao.zcache.zipapp.ConfigManager;
import com.taobao.zcache.zipapp.ZipAppUpdateManager;
import com.taobao.zcache.zipapp.utils.ConfigDataUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

/**
 * Mtop Config Manager
 */
public class MtopConfigManager extends BaseConfigManager {

    private static final String logTag = "MtopConfigManager";
    /**
     * Volatile so that the unlocked check in getInstance sees only a fully constructed manager.
     */
    private static volatile MtopConfigManager instance;

    /**
     * Read by each task when it runs, not when it is queued, so a client set through
     * setCustomMtopInstance is also used by tasks already waiting in the pool.
     */
    private Mtop mtop;

    public static MtopConfigManager getInstance() {
        // Double-checked locking; the first call builds the Mtop client, so
        // ZCacheEnvironment.context and env must already be set.
        if (instance == null) {
            synchronized (MtopConfigManager.class) {
                if (instance == null) {
                    instance = new MtopConfigManager();
                }
            }
        }

        return instance;
    }

    public void setCustomMtopInstance(Mtop mtop) {
        this.mtop = mtop;
    }

    private MtopConfigManager() {
        mtop = Mtop.instance("INNER", ZCacheEnvironment.context, "");
        // Maps DAILY to TEST and PRE to PREPARE; ONLINE and any other value use ONLINE.
        switch (ZCacheEnvironment.env) {
            case DAILY:
                mtop.switchEnvMode(EnvModeEnum.TEST);
                break;
            case PRE:
                mtop.switchEnvMode(EnvModeEnum.PREPARE);
                break;
            case ONLINE:
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
                break;
            default:
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
                break;
        }
        // common config
        registerHandler("common", new ZCacheConfigHandler() {
            @Override
            public void update(String configText, ZCacheConfigUpdateCallback cb) {
                ZCacheCommonConfig.getInstance().updateCommonRule(cb, configText, getSnapshotN());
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

    protected void executeUpdateConfigAsync(final ZCacheConfigUpdateFromType updateType) {
        // Returns at once; the blocking network call runs on a ZCacheThreadPool thread.
        ZCacheThreadPool.getInstance().execute(new UpdateConfigTask(updateType));
    }

    protected String getConfigPrefix() {
        // Returns null because requests go through Mtop and no config URL is built.
        return null;
    }

    /**
     * Ignores the domain because the Mtop client decides where requests go.
     */
    @Override
    public void setConfigDomain(String domain) {
    }

    private static EnvModeEnum getEnvMode() {
        EnvModeEnum envMode;
        switch (ZCacheEnvironment.env) {
            case DAILY:
                envMode = EnvModeEnum.TEST;
                break;
            case PRE:
                envMode = EnvModeEnum.PREPARE;
                break;
            case ONLINE:
                envMode = EnvModeEnum.ONLINE;
                break;
            default:
                envMode = EnvModeEnum.ONLINE;
                break;
        }
        return envMode;
    }

    /**
     * Same rule as in CDNConfigManagerV2 and the same storage keys, so a reset made by either
     * class also restarts the other's interval. The method returns "0" and stores the current time
     * when the elapsed time exceeds recoveryInterval or is negative; otherwise it returns the
     * local global config's v, or "0" when there is none.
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

    private class UpdateConfigTask implements Runnable {

        /**
         * Holds the enclosing manager so that the monitor and dispatch calls reach its registered
         * handlers.
         */
        private MtopConfigManager manager = MtopConfigManager.this;
        private ZCacheConfigUpdateFromType updateType = ZCacheConfigUpdateFromType.CUSTOM;

        public UpdateConfigTask(ZCacheConfigUpdateFromType updateType) {
            this.updateType = updateType;
        }

        @Override
        public void run() {
            // Taken before the request so that diffTime covers the synchronous call.
            long startTime = System.currentTimeMillis();
            MtopRequest req = new MtopRequest();
            req.setApiName("com.alibaba.emas.eweex.zcache.gate");
            req.setVersion("1.0");
            Map<String, String> param = new HashMap<>();
            param.put("configType", "5");
            // Computed when the task runs, so any reset of the stored update time happens on the
            // pool thread.
            param.put("snapshotId", getSnapshotId());
            param.put("snapshotN", "0");
            param.put("target", WVConfigUtils.getTargetValue());
            // Mtop takes the parameters as a single data string converted from the map.
            req.setData(ReflectUtil.convertMapToDataStr(param));

            // Blocks the pool thread until the response arrives, using the TTID from
            // ZCacheEnvironment.
            MtopResponse response = mtop.build(req, ZCacheEnvironment.getTtid()).syncRequest();
            long diffTime = System.currentTimeMillis() - startTime;
            // A null response ends the task with no log and no monitor event.
            if (response == null) {
                return;
            }

            ZLog.w(logTag, "MtopResponse: " + response.toString());
            boolean success = false;
            if (response.isApiSuccess()) {
                try {
                    //Time difference correction
                    manager.updateMonitorDiffTime(response.getHeaderFields());

                    // Reads the response data as a JSON object; the registered keys, prefixes and
                    // zip app data all come from this object.
                    JSONObject config = response.getDataJsonObject();

                    // success becomes true only after all steps in this block finish, so a null
                    // data object is recorded as a failure.
                    if (config != null && manager.getConfigHandlers() != null) {
                        for (String key : manager.getConfigHandlers().keySet()) {
                            String value = config.optString(key, "0");
                            manager.doUpdateByKey(key, value, null, updateType);
                        }

                        // Prefixes and zip apps are parsed from the data object's text rather than
                        // from a raw HTTP body.
                        ZCachePrefixesConfig.getInstance().parseConfig(config.toString());
                        ZipAppUpdateManager.startUpdateApps(ConfigDataUtils.parseGlobalConfig(config.toString()));

                        // Called after startUpdateApps has received the newly parsed global
                        // config.
                        manager.updateZipApps();

                        if (ZCacheMonitor.getConfigMonitor() != null) {
                            ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigSuccess("entry");
                        }

                        success = true;
                    }
                } catch (Throwable e) {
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
                            manager.getConfigHandlers().size());
                }
            } else {
                // When the API call fails, the task logs the Mtop return message and reports it as
                // entry-NoNetwork, without calling didUpdateConfig.
                ZLog.d(logTag, "update entry failed! : " + response.getRetMsg());
                if (ZCacheMonitor.getConfigMonitor() != null) {
                    ZCacheMonitor.getConfigMonitor().didOccurUpdateConfigError("entry-NoNetwork",
                            ZCacheConfigUpdateCallback.CONFIG_UPDATE_STATUS.UNKNOWN_ERROR.ordinal(), response.getRetMsg());
                }
            }
        }
    }

}
