/*
 * Holds an Activity behind a WeakReference so this holder does not keep it alive; callers must
 * check both the reference and its get() for null.
 */
package com.obradex.android.basic;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 本类作为activity的 WeakReference 引用的容器
 */

public class ActivityRef {
    private WeakReference<Activity> activityRef;

    /**
     * @return the activityRef
     */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
