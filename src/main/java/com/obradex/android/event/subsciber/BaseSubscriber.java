/*
 * Observer base that funnels every error into the abstract onError(RxException), so subclasses
 * deal with one error type.
 */
package com.obradex.android.event.subsciber;

import com.obradex.android.event.exception.RxException;
import com.obradex.android.event.exception.RxExceptionHandler;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer whose errors arrive as RxException: a plain Throwable is first turned into one by
 * RxExceptionHandler. Completion does nothing unless a subclass overrides it.
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    public abstract void onError(RxException e);

    @Override
    public void onError(Throwable e) {
        // An RxException passes through unchanged; any other error is turned into one by
        // RxExceptionHandler.handleException.
        onError(e instanceof RxException ? (RxException) e : RxExceptionHandler.handleException(e));
    }

    @Override
    public void onComplete() {
    }
}
