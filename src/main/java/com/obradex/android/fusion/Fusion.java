/*
 * Process-wide, lazily created singleton whose only state is a flag set by the first initialize
 * call; later calls do nothing.
 */
package com.obradex.android.fusion;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

public class Fusion {
    /**
     * the tag of current class
     */
    public static final String TAG = "Fusion";

    private volatile AtomicBoolean mInitialized = new AtomicBoolean(false);

    private Fusion() {


    }

    public static Fusion getInstance() {
        return SingletonHolder.sInstance;
    }

    public static void initialize(Application application) {
        Fusion.getInstance().initializeInternal(application);
    }

    /**
     * The check and the set run under one lock, so concurrent first calls flip the flag only once.
     */
    private synchronized void initializeInternal(Application application) {
        if (mInitialized.get()) {
            return;
        }

        mInitialized.set(true);
    }

    /**
     * Holder class: sInstance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        public static final Fusion sInstance = new Fusion();
    }


}
