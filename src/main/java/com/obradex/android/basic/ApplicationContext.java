/*
 * Holds one lazily created process-wide instance that, after a single initialize call, keeps the
 * Application, a MemoryCache and an ActivityManager whose lifecycle callbacks it registers. The
 * getters return null until that call.
 */
package com.obradex.android.basic;

import android.app.Application;

import com.obradex.android.cache.MemoryCache;

import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationContext {

    /**
     * The nested holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final ApplicationContext instance = new ApplicationContext();
    }

    public static ApplicationContext getInstance() {
        return SingletonHolder.instance;
    }

    private Application mApplication;

    private ActivityManager mActivityManager;

    private MemoryCache mCache;

    private volatile AtomicBoolean mInitialized = new AtomicBoolean(false);

    private ApplicationContext() {

    }

    public static void initialize(Application application) {
        getInstance().initializeInternal(application);
    }

    /**
     * Later calls are ignored once the flag is set, so the activity callbacks are never registered
     * twice.
     */
    private synchronized void initializeInternal(Application application) {
        if (!mInitialized.get()) {

            mApplication = application;

            mCache = new MemoryCache();

            mActivityManager = new ActivityManager();
            mActivityManager.initialize(mApplication);

            mInitialized.set(true);
        }
    }

    public ActivityManager getActivityManager() {
        return mActivityManager;
    }

    public Application getApplication() {
        return mApplication;
    }

    public MemoryCache getCache() {
        return mCache;
    }
}
