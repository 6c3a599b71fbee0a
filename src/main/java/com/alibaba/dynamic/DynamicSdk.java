/*
 * Singleton that maps an original URL to a configured destination URL, with the rules coming from
 * a config that is fetched remotely and kept through a storage adapter. init copies four adapters
 * from a DynamicRuntimeConfig. requestConfig fetches the config, and updateConfigAfterRequest
 * checks an overall version, then per-URL versions, and saves each accepted InfoBean as JSON keyed
 * by its source URL. redirectUrl reads hitCache first and storage second, and caches both hits and
 * most rejections; redirectUrlFailed reports a destination that failed. Deletions requested while
 * an update loop runs are queued in deleteList and flushed after the loop.
 */
package com.alibaba.dynamic;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.dynamic.action.adapter.ConfigRequestAdapter;
import com.alibaba.dynamic.action.adapter.SdkStatusAdapter;
import com.alibaba.dynamic.action.adapter.StorageAdapter;
import com.alibaba.dynamic.action.adapter.UserTrackAdapter;
import com.alibaba.dynamic.data.Constant;
import com.alibaba.dynamic.data.DynamicUrlConfig;
import com.alibaba.dynamic.data.ErrorCode;
import com.alibaba.dynamic.data.Status;
import com.alibaba.dynamic.data.StorageResultData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicSdk {
    /**
     * Created lazily by getInstance; init must still be called on it before any other method does
     * real work.
     */
    private static DynamicSdk instance;
    /**
     * Static and set only around the per-URL loop in updateConfigAfterRequest; while it is true,
     * removeStoredConfig queues keys in deleteList instead of deleting them.
     */
    private static transient boolean isUpdatingConfig = false;
    /**
     * Keyed by source URL. An ERROR_NO_ERROR entry holds the full InfoBean; an error entry holds
     * an InfoBean with only its version set, so a later redirect is refused without reading
     * storage.
     */
    private final ConcurrentHashMap<String, HitEntry> hitCache = new ConcurrentHashMap<>();
    /**
     * Storage keys waiting for removal, with each key stored as its own value; an entry leaves the
     * map once its background removal has run.
     */
    private final ConcurrentHashMap<String, String> deleteList = new ConcurrentHashMap<>();
    private StorageAdapter mStorageAdapter;
    private SdkStatusAdapter mSdkStatusAdapter;
    private UserTrackAdapter mUserTrackAdapter;
    private ConfigRequestAdapter mConfigRequestAdapter;

    private DynamicSdk() {
    }

    /**
     * Takes the adapters as they are, nulls included; isSdkWork stays false until all four are
     * set.
     */
    public void init(DynamicRuntimeConfig runtimeConfig) {
        this.mUserTrackAdapter = runtimeConfig.mUserTrackAdapter;
        this.mConfigRequestAdapter = runtimeConfig.mConfigRequestAdapter;
        this.mStorageAdapter = runtimeConfig.mStorageAdapter;
        this.mSdkStatusAdapter = runtimeConfig.mSdkStatusAdapter;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from creating two instances.
     */
    public static DynamicSdk getInstance() {
        if (instance == null) {
            synchronized (DynamicSdk.class) { //防止多个线程同时进入此方法
                if (instance == null) {
                    instance = new DynamicSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing without a tracking adapter; every event is sent under the "dynamicConfig" group
     * with the given module name.
     */
    private void trackSuccess(String module, HashMap<String, String> params) {
        if (mUserTrackAdapter != null) {
            mUserTrackAdapter.commitSuccess("dynamicConfig", module, params);
        }
    }

    /**
     * Does nothing when the tracking adapter or the error code is null.
     */
    private void trackFailure(String module, HashMap<String, String> params, ErrorCode err) {
        if (mUserTrackAdapter != null && err != null) {
            mUserTrackAdapter.commitFail("dynamicConfig", module, params, String.valueOf(err.errorCode), err.errorMsg);
        }
    }

    /**
     * Both false paths report isSdkWorking=false; the error code tells a missing adapter apart
     * from a status adapter that reports the SDK as off.
     */
    public boolean isSdkWork() {
        if (mStorageAdapter == null || mConfigRequestAdapter == null || mSdkStatusAdapter == null
                || mUserTrackAdapter == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("isSdkWorking", "false");
            trackFailure("config", params, ErrorCode.ERROR_SDK_IS_NOT_INITED);
            return false;
        }
        if (!mSdkStatusAdapter.isSdkWorking()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("isSdkWorking", "false");
            trackFailure("config", params, ErrorCode.ERROR_SDK_IS_NOT_WORKING);
            return false;
        }
        return true;
    }

    /**
     * Failed or empty responses are dropped without tracking. A good config is applied on
     * AsyncTask's background executor, so the synchronized update never runs on the callback's
     * thread.
     */
    public void requestConfig() {
        if (!isSdkWork()) {
            return;
        }
        if (mConfigRequestAdapter == null) {
            return;
        }
        mConfigRequestAdapter.requestAsync(new ConfigRequestAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(boolean success, final DynamicUrlConfig config) {
                if (success && config != null) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            updateConfigAfterRequest(config);
                        }
                    });
                }
            }
        });

    }

    //增量式更新网址配置
    public synchronized void updateConfigAfterRequest(@NonNull final DynamicUrlConfig config) {
        // Steps run in a set order: validate the incoming versions, purge cached errors, save each
        // URL, store the overall version, then flush queued deletions. Every early return still
        // flushes deleteList, so deletions queued earlier are not left waiting.
        if (mStorageAdapter == null) {
            return;
        }
        if (config.urls == null || config.urls.size() < 1) {
            for (Map.Entry<String, String> entry : deleteList.entrySet()) {
                removeStoredConfig(entry.getKey());
            }
            return;
        }
        // A negative overall version rejects the whole config, and no tracking event is sent for
        // it.
        long allConfigVersion = Constant.getLongFromString(config.ver, 0);
        if (allConfigVersion < 0) {
            for (Map.Entry<String, String> entry : deleteList.entrySet()) {
                removeStoredConfig(entry.getKey());
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("allConfigVersion", String.valueOf(allConfigVersion));
        trackSuccess("config", params);
        // Example: stored version 5 and incoming "5" is rejected; incoming "6" goes on to the
        // per-URL loop.
        long storedAllConfigVersion = Constant.getLongFromString(mStorageAdapter.getItem("DYNAMIC_CONFIG_VERSION"), 0);
        //如果全量的版本配置小于或等于已存在 直接返回 无需增量更新
        if (storedAllConfigVersion >= allConfigVersion) {
            //version invalid
            params.put("success", "false");
            trackFailure("config", params, ErrorCode.ERROR_ALL_VERSION_IS_INVALID);
            for (Map.Entry<String, String> entry : deleteList.entrySet()) {
                removeStoredConfig(entry.getKey());
            }
            return;
        }

        //清除那些更新的时候错误的数据
        for (Map.Entry<String, HitEntry> entry : this.hitCache.entrySet()) {
            // Removing entries while iterating is allowed on a ConcurrentHashMap. Dropping cached
            // errors makes redirectUrl read storage again for those URLs, so the new config can
            // take effect for them.
            if (!entry.getValue().errorCode.equals(ErrorCode.ERROR_NO_ERROR)) {
                hitCache.remove(entry.getKey());
            }
        }

        List<DynamicUrlConfig.UrlsBean> allUrls = config.urls;
        // While this is set, a removal started from another thread (for example the background
        // task in redirectUrlFailed) is queued rather than run in the middle of the loop.
        isUpdatingConfig = true;
        for (int i = 0; i < allUrls.size(); i++) {
            DynamicUrlConfig.UrlsBean urlsBean = allUrls.get(i);
            updateSingleConfig(urlsBean);
        }
        // Saved only after every URL has been processed and with the synchronous setItem, so a
        // repeat of the same config version is rejected later on.
        mStorageAdapter.setItem("DYNAMIC_CONFIG_VERSION", config.ver);
        isUpdatingConfig = false;
        //要删除那些不存在的数据
        for (Map.Entry<String, String> entry : deleteList.entrySet()) {
            removeStoredConfig(entry.getKey());
        }
        params.put("success", "true");
        trackSuccess("config", params);

    }

    //根据sever的版本和本地保存的更新
    private synchronized void updateSingleConfig(DynamicUrlConfig.UrlsBean urlsBean) {
        // A URL with no stored item, or with a stored item that cannot be parsed, is saved
        // outright. A URL with a stored item is saved only when its version is strictly newer.
        // Example: stored "3" and incoming "4" saves the new info with the stored hitCount;
        // incoming "3" is tracked as invalid and skipped.
        if (mStorageAdapter == null) {
            return;
        }
        if (TextUtils.isEmpty(urlsBean.srcUrl)) {
            return;
        }
        String item = mStorageAdapter.getItem(urlsBean.srcUrl);
        if (TextUtils.isEmpty(item)) {
            // The cache is not touched here: a URL that is not cached is read from storage by its
            // next redirect.
            saveSingleConfig(urlsBean.srcUrl, urlsBean.info, false);
        } else {
            //重复数据
            DynamicUrlConfig.UrlsBean.InfoBean stored;
            try {
                stored = JSON.parseObject(item, DynamicUrlConfig.UrlsBean.InfoBean.class,
                        Feature.IgnoreNotMatch);
            } catch (Exception e) {
                saveSingleConfig(urlsBean.srcUrl, urlsBean.info, false);
                return;
            }
            DynamicUrlConfig.UrlsBean.InfoBean xInfo = urlsBean.info;
            long storedVersion = Constant.getLongFromString(stored.version, 0);
            long thisVersion = Constant.getLongFromString(xInfo.version, 0);
            if (storedVersion >= thisVersion) {
                //version invalid
                HashMap<String, String> params = new HashMap<>();
                params.put("singleConfigVersion", xInfo.version);
                params.put("originUrl", urlsBean.srcUrl);
                trackFailure("config", params, ErrorCode.ERROR_SINGLE_VERSION_IS_INVALID);
                return;
            } else {
                // The hit counter survives the update because it is copied from the stored record
                // onto the new one.
                xInfo.hitCount = stored.hitCount;
                // The cache is refreshed only for URLs already in it. Cached errors were purged
                // earlier, so this replaces a successful entry that would otherwise keep serving
                // the old destination.
                saveSingleConfig(urlsBean.srcUrl, xInfo, hitCache.containsKey(urlsBean.srcUrl));
                // deleteList keys and values are equal, so checking values here works the same as
                // checking keys. A newer saved config cancels a pending deletion of the same URL.
                if (deleteList.contains(urlsBean.srcUrl)) {
                    deleteList.remove(urlsBean.srcUrl);
                }
            }
        }
    }

    /**
     * Every failure path returns originUrl unchanged, so the caller can always use the result.
     */
    public String redirectUrl(final String originUrl) {
        if (mStorageAdapter == null) {
            return originUrl;
        }
        if (!isSdkWork()) {
            return originUrl;
        }
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        long startTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("originUrl", originUrl);
        DynamicUrlConfig.UrlsBean.InfoBean infoBean = null;
        boolean foundInStorage = false;
        // A cache miss reads storage; a parse failure gives a null info, which is reported as a
        // config that does not exist.
        HitEntry hitEntry = hitCache.get(originUrl);
        if (hitEntry == null) {
            String item = mStorageAdapter.getItem(originUrl);
            try {
                infoBean = JSON.parseObject(item, DynamicUrlConfig.UrlsBean.InfoBean.class);
            } catch (Exception e) {
                infoBean = null;
            }
            // Means storage was consulted, and it is true even when nothing was found there.
            foundInStorage = true;
        } else {
            infoBean = hitEntry.info;
            // A cached error returns right away, with the error code recorded when it was cached.
            if (!ErrorCode.ERROR_NO_ERROR.equals(hitEntry.errorCode)) {
                params.put("lookForSingleConfigTime", String.valueOf(System.currentTimeMillis() - startTime));
                params.put("singleConfigVersion", infoBean.version);
                params.put("lookForSingleConfigTime", String.valueOf(System.currentTimeMillis() - startTime));
                trackFailure("redirect", params, hitEntry.errorCode);
                return originUrl;
            }
        }
        params.put("foundInStorage", Boolean.toString(foundInStorage));

        if (infoBean == null) {
            params.put("lookForSingleConfigTime", String.valueOf(System.currentTimeMillis() - startTime));
            trackFailure("redirect", params, ErrorCode.ERROR_THIS_CONFIG_OF_URL_NOT_EXIST);
            return originUrl;
        }
        ErrorCode errorCode;
        // Checks run in order (gray status, then a non-empty desUrl, then the time window), and
        // the first one that fails sets the error code.
        if (!Status.GRAY.status.equals(infoBean.status)) {
            errorCode = ErrorCode.ERROR_THE_STATUS_OF_THIS_URL_IS_NOT_GRAY;
        } else if (TextUtils.isEmpty(infoBean.desUrl)) {
            errorCode = ErrorCode.ERROR_THE_DES_URL_OF_THIS_URL_IS_EMPTY;
        } else {
            // Both bounds are excluded: with start 1000 and end 2000, a time of 1500 passes, while
            // 1000 and 2000 fail.
            Date start = new Date(Constant.getLongFromString(infoBean.startTime, 0));
            Date end = new Date(Constant.getLongFromString(infoBean.endTime, 0));
            Date now = new Date(System.currentTimeMillis());
            if (now.after(start) && now.before(end)) {
                errorCode = ErrorCode.ERROR_NO_ERROR;
            } else {
                errorCode = ErrorCode.ERROR_THIS_URL_CAN_NOT_GRAY_NOW;
            }
        }

        params.put("singleConfigVersion", infoBean.version);
        params.put("lookForSingleConfigTime", String.valueOf(System.currentTimeMillis() - startTime));
        if (errorCode.equals(ErrorCode.ERROR_NO_ERROR)) {
            // A hit adds one to hitCount, caches the info and writes it to storage, so the next
            // call for this URL is served from the cache.
            infoBean.hitCount = infoBean.hitCount + 1;
            saveSingleConfig(originUrl, infoBean, true);
            params.put("grayUrl", infoBean.desUrl);
            trackSuccess("redirect", params);
            return infoBean.desUrl;
        } else {
            HitEntry storeEntry = new HitEntry();
            // The failure is cached with only the version kept, so no other field of a failed
            // config stays reachable from the cache. A time-window failure is not cached: the
            // window may open later.
            DynamicUrlConfig.UrlsBean.InfoBean newInfo = new DynamicUrlConfig.UrlsBean.InfoBean();
            newInfo.version = infoBean.version;
            storeEntry.info = newInfo;
            storeEntry.errorCode = errorCode;
            if (!ErrorCode.ERROR_THIS_URL_CAN_NOT_GRAY_NOW.equals(errorCode)) {
                hitCache.put(originUrl, storeEntry);
            }
            trackFailure("redirect", params, errorCode);
            return originUrl;
        }
    }

    /**
     * The cache is updated before serialization, so a serialization failure still leaves the cache
     * entry set but skips the storage write.
     */
    private void saveSingleConfig(String originUrl, DynamicUrlConfig.UrlsBean.InfoBean info, boolean inMemory) {
        if (mStorageAdapter == null) {
            return;
        }
        if (inMemory) {
            HitEntry entry = new HitEntry();
            entry.info = info;
            entry.errorCode = ErrorCode.ERROR_NO_ERROR;
            hitCache.put(originUrl, entry);
        }
        String saveJson = null;
        try {
            saveJson = JSON.toJSONString(info);
        } catch (Exception e) {
            return;
        }
        // The outcome of the asynchronous write is ignored, so the cache and storage can differ if
        // the write fails.
        mStorageAdapter.setItemAsync(originUrl, saveJson, new StorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(boolean success, StorageResultData storageResultData) {

            }
        });
    }

    /**
     * Acts only when the URL has a cache entry with non-null info. Error entries qualify too, and
     * for them grayUrl is recorded as null. The storage comparison runs in the background.
     */
    public void redirectUrlFailed(final String originUrl) {
        if (mStorageAdapter == null) {
            return;
        }
        if (!isSdkWork()) {
            return;
        }
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        final HitEntry hitEntry = hitCache.get(originUrl);
        final HashMap<String, String> params = new HashMap<>();
        params.put("originUrl", originUrl);
        if (hitEntry != null) {
            final DynamicUrlConfig.UrlsBean.InfoBean hitInfo = hitEntry.info;
            if (hitInfo != null) {
                params.put("grayUrl", hitInfo.desUrl);
                params.put("singleConfigVersion", hitInfo.version);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        String item = mStorageAdapter.getItem(originUrl);
                        DynamicUrlConfig.UrlsBean.InfoBean storedUrl = null;
                        try {
                            storedUrl = JSON.parseObject(item, DynamicUrlConfig.UrlsBean.InfoBean.class);
                        } catch (Exception e) {
                            storedUrl = null;
                        }
                        // With no readable stored record, the cache stays unchanged and nothing is
                        // tracked.
                        if (storedUrl != null) {
                            long hitInfoVersion = Constant.getLongFromString(hitInfo.version, 0);
                            long storedVersion = Constant.getLongFromString(storedUrl.version, 0);
                            // Example: cached "7" and stored "7" means the failing destination is
                            // still the current one, so it is marked ERROR_404 and deleted. Stored
                            // "8" means an update landed after the redirect, so the newer record
                            // is cached as valid.
                            if (hitInfoVersion == storedVersion) {
                                //需要移除
                                HitEntry storeEntry = new HitEntry();
                                DynamicUrlConfig.UrlsBean.InfoBean newInfo = new DynamicUrlConfig.UrlsBean.InfoBean();
                                newInfo.version = storedUrl.version;
                                storeEntry.info = newInfo;
                                storeEntry.errorCode = ErrorCode.ERROR_404;
                                // Later redirects for this URL return the original until an
                                // accepted config update purges error entries from the cache.
                                hitCache.put(originUrl, storeEntry);
                                removeStoredConfig(originUrl);

                            } else {
                                HitEntry storeEntry = new HitEntry();
                                storeEntry.info = storedUrl;
                                storeEntry.errorCode = ErrorCode.ERROR_NO_ERROR;
                                hitCache.put(originUrl, storeEntry);
                            }
                            params.put("lookForSingleConfigTime", String.valueOf(System.currentTimeMillis() - startTime));
                            // Both version branches are reported as ERROR_404.
                            trackFailure("redirect", params, ErrorCode.ERROR_404);

                        }
                    }
                });
            }
        }
    }

    /**
     * During an update loop the key is only queued. Otherwise the removal and the clearing of the
     * queued entry run together on AsyncTask's background executor.
     */
    private void removeStoredConfig(final String key) {
        if (mStorageAdapter == null) {
            return;
        }
        if (isUpdatingConfig) {
            deleteList.put(key, key);
            return;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mStorageAdapter.removeItem(key);
                deleteList.remove(key);
            }
        });
    }

    /**
     * Pairs the info last used for a URL with the result of using it. ERROR_NO_ERROR marks a
     * usable destination.
     */
    class HitEntry {
        DynamicUrlConfig.UrlsBean.InfoBean info;
        ErrorCode errorCode;
    }

    /**
     * Builder whose setters return the same object so they can be chained; init reads the four
     * adapter fields from it.
     */
    public static class DynamicRuntimeConfig {
        final Context mContext;
        StorageAdapter mStorageAdapter;
        UserTrackAdapter mUserTrackAdapter;
        ConfigRequestAdapter mConfigRequestAdapter;
        SdkStatusAdapter mSdkStatusAdapter;

        public DynamicRuntimeConfig setSdkStatusAdapter(SdkStatusAdapter sdkStatusAdapter) {
            this.mSdkStatusAdapter = sdkStatusAdapter;
            return this;
        }


        public DynamicRuntimeConfig(@NonNull Context context) {
            this.mContext = context;
        }

        public DynamicRuntimeConfig setStorageAdapter(StorageAdapter storageAdapter) {
            this.mStorageAdapter = storageAdapter;
            return this;
        }

        public DynamicRuntimeConfig setUserTrackAdapter(UserTrackAdapter userTrackAdapter) {
            this.mUserTrackAdapter = userTrackAdapter;
            return this;
        }

        public DynamicRuntimeConfig setConfigRequestAdapter(ConfigRequestAdapter configRequestAdapter) {
            this.mConfigRequestAdapter = configRequestAdapter;
            return this;
        }
    }

}
