/*
 * Static entry point that picks which config manager singleton serves requests from a settable
 * origin, defaulting to CDN_V1, and forwards manual updates and URL building to it.
 */
package com.taobao.zcache.config;

import com.taobao.zcache.config.managers.CDNConfigManagerV1;
import com.taobao.zcache.config.managers.CDNConfigManagerV2;
import com.taobao.zcache.config.managers.MtopConfigManager;
import com.taobao.zcache.utils.ZLog;

public class ZCacheConfigManager {

    /**
     * May be set to null, after which updates and URL requests log an error and do nothing.
     */
    private static ConfigOrigin configOrigin = ConfigOrigin.CDN_V1;

    /**
     * Specify the origin config type
     *
     * @param origin
     *            ZCache config origin type
     */
    public static void setConfigOrigin(ConfigOrigin origin) {
        ZCacheConfigManager.configOrigin = origin;
    }

    /**
     * Specify the update process from manual call.
     *
     * @param force
     *            force update even in frequence control
     */
    public static void updateConfig(boolean force) {
        if (configOrigin == null) {
            ZLog.e("ZCacheConfigManager", "No config origin existed");
        } else {
            // FORCE bypasses the interval throttle in BaseConfigManager; CUSTOM is subject to it.
            BaseConfigManager.ZCacheConfigUpdateFromType updateType = force ? BaseConfigManager.ZCacheConfigUpdateFromType.FORCE
                                                          : BaseConfigManager.ZCacheConfigUpdateFromType.CUSTOM;
            BaseConfigManager manager = getConfigManager();
            if (manager != null) {
                manager.updateConfig(updateType);
            }
        }
    }

    /**
     * Return configuration manger by origin type
     *
     * @return configuration manager
     */
    public static BaseConfigManager getConfigManager() {
        BaseConfigManager manager = null;
        if (configOrigin == null) {
            ZLog.e("ZCacheConfigManager", "Config origin is null");
            return null;
        }
        // Each origin has its own singleton with its own handlers and enabled flag, while the
        // throttle timestamp and interval stay shared because they are static.
        switch (configOrigin) {
            case CDN_V1:
                manager = CDNConfigManagerV1.getInstance();
                break;
            case CDN_V2:
                manager = CDNConfigManagerV2.getInstance();
                break;
            case MTOP:
                manager = MtopConfigManager.getInstance();
                break;
            default:
                ZLog.e("ZCacheConfigManager", "Unknown origin type: " + configOrigin);
        }
        return manager;
    }

    /**
     * Returns null when no manager is available for the current origin.
     */
    public static String getConfigUrl(String group, String type, String bucketId,
                                      String version) {
        String url = null;
        BaseConfigManager manager = getConfigManager();
        if (manager != null) {
            url = manager.getConfigUrl(group, type, bucketId, version);
        }
        return url;
    }

}
