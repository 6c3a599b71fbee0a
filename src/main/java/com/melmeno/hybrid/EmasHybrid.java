/*
 * Process-wide holder for a hybrid web container's settings, filled through chained setters and
 * applied once by init. init hands the app identity fields to the container setup. Then, depending
 * on flags, it turns on monitoring, ZCache with its web view filter and the dynamic config SDK
 * with its filter. It always registers the JS error filter and applies the monitor sampling. The
 * init flag is set only after all of these steps, and both init overloads return early once it is
 * true. Old and new URL pairs are stored and looked up by URL in a concurrent map.
 */
package com.melmeno.hybrid;

import android.app.Application;
import android.taobao.windvane.b.a_2;
import android.taobao.windvane.b.d_2;
import android.taobao.windvane.b_2;
import android.taobao.windvane.h.g;
import android.taobao.windvane.p.j;

import com.alibaba.dynamic.DynamicSdk;
import com.alibaba.dynamicconfigadapter.DefaultDynamicSDKEngine;
import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Sampling;
import com.melmeno.hybrid.api.EmasHybridApi;
import com.melmeno.hybrid.api.navigator.INavigatorAdapter;
import com.melmeno.hybrid.api.storage.IStorageAdapter;
import com.melmeno.hybrid.filter.EmasDynamicClientFitler;
import com.melmeno.hybrid.filter.EmasJSErrorClientFilter;
import com.melmeno.hybrid.filter.EmasZcacheWebViewClientFilter;
import com.taobao.zcache.ZCache;
import com.taobao.zcache.config.ConfigOrigin;
import com.taobao.zcache.config.EnvEnum;
import com.taobao.zcache.config.ZCacheConfigManager;
import com.taobao.zcache.config.entries.ZCacheLocaleConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EmasHybrid {

    public final String TAG = "EmasHybrid";

    public EmasHybrid() {
    }

    /**
     * Always returns the one instance held by EmasHybridHolder, created when that class is first
     * loaded on the first call; the public constructor still allows separate instances with their
     * own state.
     */
    public static EmasHybrid getInstance() {
        return EmasHybridHolder.instance;
    }

    private static class EmasHybridHolder {
        private static EmasHybrid instance = new EmasHybrid();
    }

    /**
     * Besides being passed to the container, appKey is given to ZCache and forms the dynamic SDK
     * id in init.
     */
    private String appKey;//App唯一标识
    private String appSecret;//App密钥，注意保密安全
    private String ttid;//渠道标识
    private String appTag;
    private String appVersion;//App版本
    /**
     * Passed to the container only when useUc is true at the time init runs.
     */
    private String[] ucsdkappkeySec;//uc敏感key

    private boolean isDaily;//日常环境
    private boolean openLog;
    private boolean useUc;//是否使用UC

    /**
     * When true at init, ZCache is set up with zcacheUrl as its package zip prefix and its web
     * view filter is registered.
     */
    private boolean zcacheEnable = false;
    private String zcacheUrl;

    private boolean openMonitor = true;
    /**
     * Becomes true only as the last step of init, so a run that throws partway leaves it false and
     * a later call repeats every step.
     */
    private AtomicBoolean init = new AtomicBoolean(false);
    private boolean enableDynamic = true;
    private Sampling monitorSample = Sampling.All;

    /**
     * ConcurrentHashMap rejects null keys and values, so a null url or urlInfo throws
     * NullPointerException.
     */
    private ConcurrentHashMap<String, DynamicUrlInfo> dynamicUrlInfoMap = new ConcurrentHashMap<>();

    public static class DynamicUrlInfo {

        /**
         * Field initializers run before this body, so the empty-string defaults are overwritten,
         * and null arguments stay null.
         */
        public DynamicUrlInfo(String oldUrl, String newUrl) {
            this.oldUrl = oldUrl;
            this.newUrl = newUrl;
        }

        private String oldUrl = "";
        private String newUrl = "";

        private boolean restored = false;

        public String getOldUrl() {
            return oldUrl;
        }

        public void setOldUrl(String oldUrl) {
            this.oldUrl = oldUrl;
        }

        public String getNewUrl() {
            return newUrl;
        }

        public void setNewUrl(String newUrl) {
            this.newUrl = newUrl;
        }

        public boolean isRestored() {
            return restored;
        }

        public void setRestored(boolean restored) {
            this.restored = restored;
        }

    }

    /**
     * Immutable once built, since it has no setters; adapters left unset on the Builder are null.
     */
    public static class Config {

        private INavigatorAdapter navigatorAdapter;
        private IStorageAdapter storageAdapter;


        public INavigatorAdapter getNavigatorAdapter() {
            return navigatorAdapter;
        }

        public IStorageAdapter getStorageAdapter() {
            return storageAdapter;
        }

        public static class Builder {
            private INavigatorAdapter navigatorAdapter;
            private IStorageAdapter storageAdapter;

            public Builder setNavigatorAdapter(INavigatorAdapter navigatorAdapter) {
                this.navigatorAdapter = navigatorAdapter;
                return this;
            }

            public Builder setStorageAdapter(IStorageAdapter storageAdapter) {
                this.storageAdapter = storageAdapter;
                return this;
            }

            public Config build() {
                Config config = new Config();
                config.navigatorAdapter = this.navigatorAdapter;
                config.storageAdapter = this.storageAdapter;
                return config;
            }
        }
    }

    private Config config;

    /**
     * Replaces the config at any time, unlike init(context, config), which leaves the config
     * unchanged once init has run.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Like the other setters, returns this for chaining; init reads these fields once, so later
     * changes only affect what the getters return.
     */
    public EmasHybrid setOpenLog(boolean openLog) {
        this.openLog = openLog;
        return this;
    }

    public EmasHybrid setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public EmasHybrid setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public EmasHybrid setTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public EmasHybrid setAppTag(String appTag) {
        this.appTag = appTag;
        return this;
    }

    public EmasHybrid setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public EmasHybrid setDaily(boolean daily) {
        isDaily = daily;
        return this;
    }

    public EmasHybrid setUseUc(boolean useUc) {
        this.useUc = useUc;
        return this;
    }

    public EmasHybrid setUcsdkappkeySec(String[] ucsdkappkeySec) {
        this.ucsdkappkeySec = ucsdkappkeySec;
        return this;
    }

    public EmasHybrid setZcacheUrl(String zcacheUrl) {
        this.zcacheUrl = zcacheUrl;
        return this;
    }

    public EmasHybrid setZcacheEnable(boolean zcacheEnable) {
        this.zcacheEnable = zcacheEnable;
        return this;
    }

    public EmasHybrid setOpenMonitor(boolean openMonitor) {
        this.openMonitor = openMonitor;
        return this;
    }

    public EmasHybrid setEnableDynamic(boolean enableDynamic) {
        this.enableDynamic = enableDynamic;
        return this;
    }

    public EmasHybrid setMonitorSample(Sampling monitorSample) {
        this.monitorSample = monitorSample;
        return this;
    }

    /**
     * Returns null when nothing is stored for the url.
     */
    public DynamicUrlInfo getDynamicUrlInfoByUrl(String url) {
        return dynamicUrlInfoMap.get(url);
    }

    /**
     * A second put for the same url replaces the earlier entry.
     */
    public void setDynamicUrlInfoByUrl(String url, DynamicUrlInfo urlInfo) {
        dynamicUrlInfoMap.put(url, urlInfo);
    }

    public Config getConfig() {
        return config;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTtid() {
        return ttid;
    }

    public String getAppTag() {
        return appTag;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isDaily() {
        return isDaily;
    }

    public boolean isUseUc() {
        return useUc;
    }

    public String getZcacheUrl() {
        return zcacheUrl;
    }

    public boolean isZcacheEnable() {
        return zcacheEnable;
    }

    public String[] getUcsdkappkeySec() {
        return ucsdkappkeySec;
    }

    public boolean isOpenMonitor() {
        return openMonitor;
    }

    public boolean isEnableDynamic() {
        return enableDynamic;
    }

    /**
     * Returns the live flag rather than a copy of its value, so callers can read or change it.
     */
    public AtomicBoolean isInit() {
        return init;
    }

    public Sampling getMonitorSample() {
        return monitorSample;
    }

    public void init(Application context, Config config) {
        if (init.get()) {
            j.c(TAG, "already done init");
            return;
        }

        // Stored before delegating; init(context) does not read it, and it is exposed through
        // getConfig.
        this.config = config;
        init(context);
    }

    /**
     * Steps run in a fixed order: container setup, API setup, optional monitor, optional ZCache,
     * JS error filter, optional dynamic SDK, then sampling; context must be non-null because it is
     * dereferenced for the application context.
     */
    public void init(Application context) {
        if (init.get()) {
            j.c(TAG, "already done init");
            return;
        }

        //WV
        b_2.a(openLog);
        // The environment is chosen from isDaily before the init parameters are passed.
        b_2.a(isDaily ? a_2.DAILY : a_2.ONLINE);

        d_2 initParams = new d_2();
        initParams.e = appKey;
        initParams.a = ttid;
        initParams.g = appTag;
        initParams.h = appVersion;
        initParams.f = appSecret;

        if (useUc) {
            initParams.i = ucsdkappkeySec;
        }
        b_2.a(context.getApplicationContext(), initParams);

        android.taobao.windvane.f.a.d_2.a();
        EmasHybridApi.setup();

        if (openMonitor) {
            g.a();
            j.b(TAG, "open monitor");
        }

        if (zcacheEnable) {
            ZCacheConfigManager.setConfigOrigin(ConfigOrigin.MTOP);

            //zcache
            ZCache.setPackageZipPrefix(zcacheUrl);
            // ZCache's environment is always ONLINE, whatever isDaily says, and its config origin
            // is set before initZCache runs.
            ZCache.setEnv(EnvEnum.ONLINE);
            ZCache.initZCache(context, appKey, appVersion);
            ZCacheLocaleConfig.getInstance().setLocale("en_SG");
            android.taobao.windvane.l.d_2.a()
                    .a(new EmasZcacheWebViewClientFilter(), android.taobao.windvane.l.d_2.a);
            j.b(TAG, "open zcache");
        }

        // Registered on every init, whether or not ZCache or dynamic config is enabled.
        android.taobao.windvane.l.d_2.a().a(new EmasJSErrorClientFilter(), android.taobao.windvane.l.d_2.c);

        //Dynamsic
        if (checkDynamicAvailable()) {
            // Reached only when checkDynamicAvailable is true; the SDK id appends "@android" to
            // appKey, so "12345" gives "12345@android", and the config request and filter follow.
            DefaultDynamicSDKEngine.getInstance().initSdk(context.getApplicationContext(), appKey + "@android");
            DynamicSdk.getInstance().requestConfig();
            android.taobao.windvane.l.d_2.a().a(new EmasDynamicClientFitler(), android.taobao.windvane.l.d_2.c);
        }

        //Ha
        AliHaAdapter.getInstance().utAppMonitor.changeSampling(getMonitorSample());
        // The sampling set just above is monitorSample, Sampling.All unless changed, and is
        // applied even when openMonitor is false.
        j.b(TAG, "app monitor sample: " + getMonitorSample());

        init.compareAndSet(false, true);
    }


    /**
     * Returns true only if enableDynamic is set and both SDK classes can be loaded by name.
     */
    public boolean checkDynamicAvailable() {
        boolean enable = false;
        if (enableDynamic) {
            try {
                // If either class is absent, the ClassNotFoundException or NoClassDefFoundError is
                // caught, enable stays false, and the method returns false.
                Class.forName("com.alibaba.dynamicconfigadapter.DefaultDynamicSDKEngine");
                Class.forName("com.alibaba.dynamic.DynamicSdk");
                enable = true;
            } catch (ClassNotFoundException e) {
            } catch (NoClassDefFoundError e) {
            }
        } else {
            enable = false;
        }
        return enable;
    }
}
