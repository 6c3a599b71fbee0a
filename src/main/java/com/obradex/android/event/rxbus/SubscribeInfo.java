/*
 * Pairs the stream from RxBus.register with the Disposable from subscribing to it. The stream is
 * fixed at construction, and the disposable is set once the subscription exists.
 */
package com.obradex.android.event.rxbus;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * One registration on the bus: the stream RxBus handed out and the subscription to it, both
 * needed to unregister it.
 */
public class SubscribeInfo<T> {
    private final Flowable<T> flowable;
    /**
     * This is null until setDisposable is called.
     */
    private Disposable disposable;

    public SubscribeInfo(Flowable<T> flowable) {
        this.flowable = flowable;
    }

    public Flowable<T> getFlowable() {
        return flowable;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }
}
