/*
 * Keeps a process-wide registry of named clients, each pairing an application context with an
 * EmasOptions. init creates and registers a client under a name, or returns the one already there,
 * and then starts the listed SDKs by reflection. getInstance only looks a client up and throws
 * IllegalStateException when the name was never initialized, so init must come first. Every
 * registry access in this class runs under one shared lock.
 */
package com.melmeno.lib.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 每个EmasClient代表一组基本配置以及一些必要参数
 */
public class EmasClient {
    private static final String TAG = "EmasClient";

    public static final String DEFAULT_INSTANCE_NAME = "DEFAULT";
    private static final String EMAS_OPTIONS_FILENAME = "aliyun-emas-services.json";

    /**
     * Guards mEmasClients, because an ArrayMap has no synchronization of its own.
     */
    private static final Object mLock = new Object();
    static final Map<String, EmasClient> mEmasClients = new ArrayMap<String, EmasClient>();

    private Context mContext;
    private EmasOptions mOptions;
    private String mInstanceName;

    /**
     * Repeats the null and empty checks of init, so the constructor on its own also throws
     * IllegalArgumentException on bad input.
     */
    private EmasClient(Context context, EmasOptions options, String name) {
        if (context == null || TextUtils.isEmpty(name) || options == null) {
            String error = "input params null context:" + context + " instanceName:" + name
                    + " options:" + options;
            Log.e(TAG, error);
            throw new IllegalArgumentException(error);
        }

        mContext = context;
        mOptions = options;
        mInstanceName = name;
    }

    /**
     * Returns a instance of EmasClient with default name.
     * Note you must init before getInstance
     *
     * @return EmasClient instance
     * @throws IllegalStateException, if you not init the default instance before
     */
    public static EmasClient getInstance() {
        return getInstance(DEFAULT_INSTANCE_NAME);
    }

    /**
     * Returns a instance of EmasClient, get you init instance by this name
     * Note you must init before getInstance
     *
     * @param name the instance name
     * @return EmasClient instance
     * @throws IllegalStateException, if you not init the instance by the name before
     */
    public static EmasClient getInstance(@NonNull String name) {
        EmasClient client;
        synchronized (mLock) {
            client = mEmasClients.get(name);
            if (client == null) {
                String error = name + "not exist Available instance:" + mEmasClients.keySet().toString();
                Log.e(TAG, error);
                throw new IllegalStateException(error);
            }
        }
        return client;
    }

    public static EmasClient init(Context context, EmasOptions options, String instanceName) {
        if (context == null || TextUtils.isEmpty(instanceName) || options == null) {
            String error = "init input params null context:" + context + " instanceName:" + instanceName
                    + " options:" + options;
            Log.e(TAG, error);
            throw new IllegalArgumentException(error);
        }

        // Stores the application context when there is one, so the client does not hold on to a
        // short-lived context such as an activity.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        EmasClient client = null;
        synchronized (mLock) {
            // An already registered name wins: the existing client is returned, and the options
            // passed in this call are dropped.
            if (mEmasClients.containsKey(instanceName)) {
                client = EmasClient.getInstance(instanceName);
            }

            if (client == null) {
                client = new EmasClient(context, options, instanceName);
                Log.i(TAG, "create client:" + instanceName + " options:" + client.getOptions().toString());
                mEmasClients.put(instanceName, client);
            }
        }
        // Runs outside the lock and on every init call, even when the client already existed, with
        // the instance name as the String argument. It reads the stored options, which may differ
        // from the options passed in this call.
        autoInitSdk(String.class, instanceName, client.getOptions().AutoStartSdks);
        return client;
    }

    public static EmasClient init(Context context, EmasOptions options) {
        return init(context, options, DEFAULT_INSTANCE_NAME);
    }

    /**
     * 用assets中的配置文件初始化默认的 EmasClient
     */
    public static EmasClient init(Context context) {
        // The nested init takes mLock again, which works because Java monitors are reentrant; on
        // this path the SDK start-up also runs while the lock is held. If EmasOptions.fromJson
        // returns null, the three-argument init throws IllegalArgumentException.
        synchronized (mLock) {
            EmasClient client;
            if (!mEmasClients.containsKey(DEFAULT_INSTANCE_NAME)) {
                client = init(context, EmasOptions.fromJson(Utils.getFromAssets(EMAS_OPTIONS_FILENAME, context)));
            } else {
                client = getInstance();
            }
            return client;
        }
    }

    @NonNull
    public String getInstanceName() {
        return mInstanceName;
    }

    @NonNull
    public EmasOptions getOptions() {
        return mOptions;
    }

    @NonNull
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Identity rests on the instance name alone, matching hashCode; options and context are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmasClient that = (EmasClient) o;

        return mInstanceName != null ? mInstanceName.equals(that.mInstanceName) : that.mInstanceName == null;
    }

    @Override
    public int hashCode() {
        return mInstanceName != null ? mInstanceName.hashCode() : 0;
    }

    /**
     * 通过反射调用每个SDK类的 getInstance(arg)，失败时退回 getInstance()
     */
    private static <T> void autoInitSdk(Class<T> type, T arg, @NonNull Iterable<String> autoStartSdks) {
        if (autoStartSdks != null) {
            boolean init;
            for (String sdkName : autoStartSdks) {
                init = false;
                try {
                    Method method = Class.forName(sdkName).getMethod("getInstance", type);
                    int modifiers = method.getModifiers();
                    // Invoking with a null receiver needs a static method, which is why the
                    // modifiers are checked before invoke.
                    if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                        method.invoke(null, arg);
                        init = true;
                    } else {
                        Log.e(TAG, "fail to init sdk getInstance(String):" + sdkName);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "fail to init sdk getInstance(String):" + sdkName, e);
                }

                if (!init) {
                    try {
                        Method method = Class.forName(sdkName).getMethod("getInstance");
                        int modifiers = method.getModifiers();
                        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                            method.invoke(null);
                        } else {
                            Log.e(TAG, "fail to init sdk getInstance():" + sdkName);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "fail to init sdk getInstance():" + sdkName, e);
                    }
                }
            }
        } else {
            Log.i(TAG, "autoInitSdk no auto init sdks");
        }
    }
}
