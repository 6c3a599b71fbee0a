package com.obradex.android.basic;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单例，持有应用的 ActivityStack。
 */

public class AppManager {
    /**
     * 内置的静态类，持有本 AppManager 静态实例
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialisation gives a single instance
         * across threads without locking.
         */
        public static final AppManager instance = new AppManager();
    }

    /**
     * @return the instance of AppManager
     */
    public static AppManager getInstance() {
        return InstanceHolder.instance;
    }

    // private constructor
    private AppManager() {
        // Exiting state starts as false.
        this.exiting = new AtomicBoolean(false);
    }

    /**
     * AppManager 中保存的 ActivityStack 内容
     */
    private ActivityStack activityStack = new ActivityStack();

    /**
     * @return activityStack
     */
    public ActivityStack getActivityStack() {
        return this.activityStack;
    }

    /**
     * AtomicBoolean atomically updates a boolean value shared among threads.
     */
    private volatile AtomicBoolean exiting;

}
