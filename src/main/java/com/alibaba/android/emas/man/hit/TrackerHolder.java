/*
 * Looks up the UTAnalytics default tracker lazily and caches it statically, locking so concurrent
 * first callers do not race.
 */
package com.alibaba.android.emas.man.hit;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

public class TrackerHolder {
    private static UTTracker tracker = null;
    private static final Object lock = new Object();

    public static UTTracker getTracker() {
        synchronized (lock) {
            // A null result is not cached, so the next call asks UTAnalytics again.
            if (tracker == null) {
                tracker = UTAnalytics.getInstance().getDefaultTracker();
            }
        }
        return tracker;
    }
}
