/*
 * Consumer for the error side of a subscribe call.
 */
package com.obradex.android.event.subsciber;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Error handler for a subscription that only logs the error under the given tag.
 */
public class SimpleThrowableAction implements Consumer<Throwable> {
    private final String mTag;

    public SimpleThrowableAction(String tag) {
        mTag = tag;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // The error is logged at error level with its stack trace and is not rethrown.
        Log.e(mTag, "subscription error", throwable);
    }
}
