/*
 * Sets up the dynamic config SDK once per process. initSdk stores the context and app key in
 * static fields, builds the default storage, tracking, request and status adapters, hands them to
 * DynamicSdk, and then starts a config request that is capped per calendar day. The daily count is
 * kept as JSON under UPDATE_COUNT_KEY in the storage adapter and is read and written
 * asynchronously. Other classes reach the public adapter fields through getInstance, and the
 * tracking helpers need initSdk to have set userTrackAdapter first. MtopRequester reads the static
 * appContext, so it must be set before any request is built.
 */
package com.alibaba.dynamicconfigadapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.dynamic.DynamicSdk;
import com.alibaba.dynamic.action.adapter.ConfigRequestAdapter;
import com.alibaba.dynamic.action.adapter.SdkStatusAdapter;
import com.alibaba.dynamic.action.adapter.StorageAdapter;
import com.alibaba.dynamic.action.adapter.UserTrackAdapter;
import com.alibaba.dynamic.data.ErrorCode;
import com.alibaba.dynamic.data.StorageResultData;
import com.alibaba.dynamicconfigadapter.adapter.DefaultConfigRequestAdapter;
import com.alibaba.dynamicconfigadapter.adapter.DefaultSdkStatusAdapter;
import com.alibaba.dynamicconfigadapter.adapter.DefaultStorageAdapter;
import com.alibaba.dynamicconfigadapter.adapter.DefaultUserTrackAdapter;
import com.alibaba.dynamicconfigadapter.weex.UpdateCountInfo;
import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.HashMap;

public class DefaultDynamicSDKEngine {
    private static final String TAG = "DefaultDynamicSDKEngine";
    /**
     * Daily ceiling checked in checkUpdateCount: a stored count of 3 on the same day still allows
     * a request and becomes 4, while a count of 4 blocks until the date changes.
     */
    private static final int MAX_UPDATE_COUNT = 4;
    private static DefaultDynamicSDKEngine instance;
    public static Context appContext;
    public static String appKey;
    private static long lastUpdateTime = 0;
    private static final String UPDATE_COUNT_KEY = "updateCount";
    private static final long UPDATE_INTERVAL_MS = 2 * 60 * 1000;

    public StorageAdapter storageAdapter;
    public UserTrackAdapter userTrackAdapter;
    public ConfigRequestAdapter configRequestAdapter;
    public SdkStatusAdapter sdkStatusAdapter;

    private boolean initialized = false;

    private DefaultDynamicSDKEngine() {}

    public static DefaultDynamicSDKEngine getInstance() {
        if (instance == null) {
            instance = new DefaultDynamicSDKEngine();
        }

        return instance;
    }

    /**
     * The initialized flag and synchronized keep setup from running twice. A null context or empty
     * key returns without setting the flag, so a later valid call still works.
     */
    public synchronized void initSdk(Context context, String appKey) {
        if (initialized) {
            return;
        }
        if (context == null || appKey == null || appKey.length() == 0) {
            return;
        }

        DefaultDynamicSDKEngine.appContext = context;
        DefaultDynamicSDKEngine.appKey = appKey;
        // Catching Throwable means a missing SDK class logs and returns instead of crashing. In
        // that case appContext and appKey stay set and initialized stays false.
        try {
            storageAdapter = new DefaultStorageAdapter(context);
            userTrackAdapter = new DefaultUserTrackAdapter();
            configRequestAdapter = new DefaultConfigRequestAdapter();
            sdkStatusAdapter = new DefaultSdkStatusAdapter();
        } catch (Throwable tr) {
            Log.d(TAG, "DynamicSdk class not found");
            return;
        }

        // The measured time covers DynamicSdk setup and starting the count check, not the
        // asynchronous storage read that the check launches.
        long startTime = System.currentTimeMillis();
        HashMap<String,String> properties=new HashMap<>();

        DynamicSdk.DynamicRuntimeConfig source = new DynamicSdk.DynamicRuntimeConfig(context)
                .setStorageAdapter(storageAdapter)
                .setConfigRequestAdapter(configRequestAdapter)
                .setUserTrackAdapter(userTrackAdapter)
                .setSdkStatusAdapter(sdkStatusAdapter);
        DynamicSdk.getInstance().init(source);

        initialized = true;

        checkUpdateCount();

        onInitFinished();

        long diffTime = System.currentTimeMillis() - startTime;
        properties.put("sdkInitTime", String.valueOf(diffTime));
        userTrackCommitSuccess("performance", properties);
    }

    private void onInitFinished() {

    }

    private void checkUpdateCount() {
        // While the status adapter reports the SDK as not working, nothing is requested or
        // counted.
        if (!sdkStatusAdapter.isSdkWorking()) {
            return;
        }
        storageAdapter.getItemAsync(UPDATE_COUNT_KEY, new StorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(boolean success, StorageResultData result) {
                String data = result.data;

                UpdateCountInfo info = null;
                Date currentDate = new Date(System.currentTimeMillis());
                if (data != null) {
                    try {
                        info = JSON.parseObject(data, UpdateCountInfo.class);
                    }  catch (Exception e) {
                        info = null;
                    }
                }
                // A missing, unparsable or zero-valued record starts over from a fresh
                // UpdateCountInfo, and so does a record from an earlier day.
                if (info == null || info.updateTime == 0 || info.count == 0) {
                    info = new UpdateCountInfo();
                } else {
                    Date updateDate = new Date(info.updateTime);
                    if(isSameDay(currentDate, updateDate)) {
                        if (info.count < MAX_UPDATE_COUNT) {

                        } else {
                            return;
                        }
                    } else {
                        info = new UpdateCountInfo();
                    }
                }
                // The request is made before the new count is written, and the write passes no
                // listener, so its outcome is not checked.
                DynamicSdk.getInstance().requestConfig();
                info.count++;
                // Stamped with the time captured at the start of this callback, so the next check
                // compares days against this run.
                info.updateTime = currentDate.getTime();
                storageAdapter.setItemAsync(UPDATE_COUNT_KEY, JSON.toJSONString(info), null);
            }
        });
    }

    /**
     * Compares year, month and day of month through the deprecated Date getters, which use the
     * default time zone, so a new day begins at local midnight.
     */
    private boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        } else {
            return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate();
        }
    }

    public void userTrackCommitSuccess(String pageID, HashMap<String, String> properties) {
        userTrackAdapter.commitSuccess("dynamicConfig", pageID, properties);
    }

    public void userTrackCommitFail(String pageID, HashMap<String, String> properties, ErrorCode errorCode) {
        userTrackAdapter.commitFail("dynamicConfig", pageID, properties, String.valueOf(errorCode.errorCode), errorCode.errorMsg);
    }

    /**
     * Falls back to "1.0.0" when initSdk has not stored a context or the package manager cannot
     * find this package.
     */
    public static String getAppVersion() {
        String versionName = "1.0.0";
        if (appContext != null) {
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                if (info != null) {
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }
}
