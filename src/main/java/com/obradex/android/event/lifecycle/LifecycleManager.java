/*
 * Contract for a component that publishes its activity lifecycle as an Observable and hands out
 * RxLifecycle transformers that end a stream at a chosen event, a default event or destroy.
 */
package com.obradex.android.event.lifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

public interface LifecycleManager {

    /**
     * 作为事件源
     * @return 生命周期事件序列
     */
    Observable<ActivityLifecycle> getActivityLifecycle();

    /**
     * 绑定到生命周期
     */
    <T> LifecycleTransformer<T> bindToLifecycle();

    /**
     * 绑定某个生命周期
     * @param lifecycle 生命周期事件
     */
    <T> LifecycleTransformer<T> bindToActivityLifecycle(ActivityLifecycle lifecycle);

    /**
     * 绑定到销毁时的生命周期
     */
    <T> LifecycleTransformer<T> bindOnDestroy();
}
