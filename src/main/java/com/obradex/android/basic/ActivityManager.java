/*
 * Keeps a stack of holders for the app's activities, filled and pruned by lifecycle callbacks that
 * initialize registers. Each created activity is pushed on top, and each destroyed one is removed
 * along with any holder whose activity is gone, finishing or destroyed. Public calls finish
 * activities from the top down to a marked milestone or root, from the bottom up until one root is
 * left, or all at once. Each holder is taken off the stack before its activity is told to finish.
 * Holders keep only weak references, so lookups can return null, and initialize must run before
 * any other method because the stack is created there.
 */
package com.obradex.android.basic;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 管理 Activity
 */

public class ActivityManager {

    /**
     * Set only after the callbacks are registered, so repeated initialize calls register them just
     * once.
     */
    private volatile AtomicBoolean mInitialized = new AtomicBoolean(false);

    /**
     * The bottom holds the oldest created activity and the top (lastElement/peek) holds the
     * newest.
     */
    private Stack<ActivityHolder> mActivityStack;

    public synchronized void initialize(Application application) {

        if (!mInitialized.get()) {

            mActivityStack = new Stack<>();

            // Only onActivityCreated, which pushes, and onActivityDestroyed, which prunes, act;
            // the other callbacks do nothing.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    addActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    removeActivity(activity);
                }
            });

            mInitialized.set(true);
        }
    }

    public ActivityManager() {

    }

    /**
     * Marks the current top holder so a later popToMilestone stops at it; an empty stack is left
     * as is.
     */
    public void createMilestone() {
        if (!mActivityStack.isEmpty()) {
            mActivityStack.lastElement().setMilestone(true);
        }
    }

    public void removeMilestone() {
        if (!mActivityStack.isEmpty()) {
            mActivityStack.lastElement().setMilestone(false);
        }
    }

    /**
     * Finishes and drops holders from the bottom until one is left, then flags that holder as
     * root; for [A, B, C], A and B are finished and C becomes root.
     */
    public void attachToRoot() {

        // The class monitor is shared with addActivity and removeActivity, so the callbacks cannot
        // change the stack in the middle of this loop.
        synchronized (ActivityManager.class) {

            while (mActivityStack.size() > 1) {
                ActivityHolder holder = mActivityStack.firstElement();
                Activity activity = holder.getActivityRef().get();
                if (activity != null) {
                    activity.finish();
                }
                // The holder is removed even when its reference was cleared, otherwise the size
                // would never drop and the loop would not end.
                mActivityStack.remove(holder);
            }
        }

        if (!mActivityStack.isEmpty()) {
            mActivityStack.lastElement().setRoot(true);
        }
    }

    /**
     * The holder leaves the stack first, so the later destroy callback finds nothing of it to
     * remove.
     */
    public void pop() {

        if (!mActivityStack.isEmpty()) {
            ActivityHolder holder = mActivityStack.pop();
            Activity activity = holder.getActivityRef().get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Pops and finishes from the top until a milestone holder is on top or one holder remains; for
     * [A, B(milestone), C, D], D then C are finished and B stays on top.
     */
    public void popToMilestone() {

        synchronized (ActivityManager.class) {

            while (mActivityStack.size() > 1) {
                ActivityHolder holder = mActivityStack.peek();
                if (holder.isMilestone()) {
                    break;
                }

                mActivityStack.pop();

                Activity activity = holder.getActivityRef().get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Same walk as popToMilestone, but it stops at a holder flagged by attachToRoot instead.
     */
    public void popToRoot() {
        synchronized (ActivityManager.class) {
            while (mActivityStack.size() > 1) {
                ActivityHolder holder = mActivityStack.peek();
                if (holder.isRoot()) {
                    break;
                }

                mActivityStack.pop();

                Activity activity = holder.getActivityRef().get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * The weak reference lets a destroyed activity be collected even if its holder lingers; each
     * holder also gets a random lowercase UUID and the activity's class name.
     */
    private void addActivity(Activity activity) {
        synchronized (ActivityManager.class) {

            String uuid = UUID.randomUUID().toString().toLowerCase();

            ActivityHolder holder = new ActivityHolder();
            holder.setUuid(uuid);
            holder.setClassName(activity.getClass().getName());
            holder.setActivityRef(new WeakReference<Activity>(activity));
            holder.setMilestone(false);

            mActivityStack.push(holder);
        }
    }

    /**
     * Scans the whole stack rather than only the top, because activities need not be destroyed in
     * stack order.
     */
    private void removeActivity(Activity destroyedActivity) {
        synchronized (ActivityManager.class) {

            // Iterator.remove is required here, since removing through the stack while iterating
            // would throw ConcurrentModificationException.
            Iterator<ActivityHolder> i = mActivityStack.iterator();
            while (i.hasNext()) {
                ActivityHolder holder = i.next();

                Activity activity = holder.getActivityRef().get();
                if (activity == null) {
                    i.remove();
                    continue;
                }

                if (activity == destroyedActivity) {
                    i.remove();
                    continue;
                }

                // 当 activity 结束生命周期时，也从栈结构中清除
                if (activity.isFinishing()) {
                    i.remove();
                    continue;
                }

                // isDestroyed is consulted only on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (activity.isDestroyed()) {
                        i.remove();
                    }
                }
            }
        }
    }

    /**
     * Looks only at the top holder on each pass and drops it while its activity is gone, finishing
     * or destroyed.
     */
    private void trimStack() {

        synchronized (ActivityManager.class) {
            while (mActivityStack.size() > 0) {
                ActivityHolder holder = mActivityStack.peek();

                Activity activity = holder.getActivityRef().get();

                if (activity == null) {
                    mActivityStack.remove(holder);
                    continue;
                }

                if (activity.isFinishing()) {
                    mActivityStack.remove(holder);
                    continue;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (activity.isDestroyed()) {
                        mActivityStack.remove(holder);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty stack or when the top activity has already been collected.
     */
    public Activity peek() {
        if (mActivityStack.isEmpty()) {
            return null;
        }

        return mActivityStack.peek().getActivityRef().get();
    }

    public int size() {
        return mActivityStack.size();
    }

    /**
     * Pops every holder, top first, and finishes each activity that is still reachable.
     */
    public void finishAll() {

        synchronized (ActivityManager.class) {

            while (mActivityStack.size() > 0) {
                ActivityHolder holder = mActivityStack.peek();

                mActivityStack.pop();

                Activity activity = holder.getActivityRef().get();
                if (activity != null) {
                    activity.finish();
                }

            }

        }
    }

    /**
     * Needs at least two holders; with size 3 it reads index 1, the holder just under the top.
     */
    public Activity peekPrevious() {

        if (mActivityStack.size() <= 1) {
            return null;
        }

        ActivityHolder activityHolder = mActivityStack.elementAt(mActivityStack.size() - 2);
        return activityHolder.getActivityRef().get();
    }
}
