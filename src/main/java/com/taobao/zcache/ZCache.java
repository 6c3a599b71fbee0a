/*
 * Static entry point that starts the cache once: the synchronized initZCache sets the environment
 * parameters, then monitoring, then package updates, marks the flag, and finally requests a config
 * update, while repeated calls only log an error. setEnv and setPackageZipPrefix write
 * ZCacheEnvironment settings directly, with no initialization check.
 */
package com.taobao.zcache;

import android.app.Application;

import com.taobao.zcache.config.EnvEnum;
import com.taobao.zcache.config.ZCacheConfigManager;
import com.taobao.zcache.config.ZCacheEnvironment;
import com.taobao.zcache.monitor.ZCacheMonitor;
import com.taobao.zcache.packageapp.WVPackageApp;
import com.taobao.zcache.utils.ZLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZCache {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static synchronized void initZCache(final Application application, String appKey, String appSecret) {
        if (!initialized.get()) {
            // 初始化依赖
            ZCacheEnvironment.initParams(application, appKey, appSecret); // 依赖init
            ZCacheMonitor.init(); // 监控上报接口初始化
            WVPackageApp.init(application, true); // 包更新初始化

            // The flag is set before the config update, so isInitialized already returns true
            // while that update runs.
            initialized.set(true);

            // ZCache 配置初始化
            ZCacheConfigManager.updateConfig(true);
        } else {
            ZLog.e("ZCache", "ZCache already initialized!");
        }
    }

    public static boolean isInitialized() {
        return initialized.get();
    }


    /**
     * 设置环境
     */
    public static void setEnv(EnvEnum envEnum) {
        // Plain static assignment, so it can be called before or after initZCache.
        ZCacheEnvironment.env = envEnum;
    }

    /**
     * 设置资源压缩包下载前缀，提供资源下载功能.
     */
    public static void setPackageZipPrefix(String prefix) {
        ZCacheEnvironment.setPackageZipPrefix(prefix);
    }

}
