/*
 * Groups RxBus subscriptions under a key built from a channel and a tag, so callers can subscribe,
 * emit and unsubscribe by name. Each register variant gets a Flowable from RxBus for the key and
 * subscribes on the chosen thread. It then files the Disposable in that key's CompositeDisposable
 * in the shared map and returns both in a SubscribeInfo. unregister removes one subscription and
 * drops the key once its group is empty, while unregisterAll disposes the whole group. Emitters
 * build the same key, so a sender reaches a receiver only when both pass equal tag and channel.
 */
package com.obradex.android.event.rxbus;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obradex.android.event.subsciber.SimpleThrowableAction;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 此工具类通过 Tag 为事件源分组, 以便于解除绑定时统一操作; <br/>
 * 通过此工具操作事件解除绑定时不需要再保存 Disposable 对象;
 */
public class RxBusUtils {

    private static final String TAG = "RxBusUtils";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RxBusUtils sInstance;
    /**
     * Maps each assembled key to the CompositeDisposable holding the subscriptions added under it.
     * A ConcurrentHashMap lets add and unregister run from different threads without extra
     * locking.
     */
    private ConcurrentHashMap<String, CompositeDisposable> maps;

    private RxBusUtils() {
        maps = new ConcurrentHashMap<>();
    }

    public static RxBusUtils getInstance() {
        if (sInstance == null) {
            synchronized (RxBusUtils.class) {
                if (sInstance == null) {
                    sInstance = new RxBusUtils();
                }
            }
        }
        return sInstance;
    }

    public <T> SubscribeInfo<T> registerOnMainThread(@NonNull String tag, String channel, Class<T> eventClass, Consumer<T> consumer) {
        // When no error consumer is given, errors go to a SimpleThrowableAction built with this
        // class's tag.
        return this.registerOnMainThread(tag, channel, eventClass, consumer, new SimpleThrowableAction(TAG));
    }

    /**
     * Overloads without an event class subscribe for RxEvent, the type that emitRxEvent sends.
     */
    public SubscribeInfo<RxEvent> registerOnMainThread(@NonNull String tag, String channel, Consumer<RxEvent> consumer) {
        return this.registerOnMainThread(tag, channel, RxEvent.class, consumer, new SimpleThrowableAction(TAG));
    }

    public <T> SubscribeInfo<T> registerOnMainThread(@NonNull String tag, String channel, Class<T> eventClass, Consumer<T> consumer, Consumer<Throwable> errorConsumer) {
        Flowable<T> observable = register(tag, channel, eventClass);
        SubscribeInfo<T> subscribeInfo = new SubscribeInfo<>(observable);
        // The consumer runs on the Android main thread. The Disposable is filed under the key
        // before the SubscribeInfo is returned, so unregister can find it.
        subscribeInfo.setDisposable(add(tag, channel, observable.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, errorConsumer)));
        return subscribeInfo;
    }

    public <T> SubscribeInfo<T> registerOnCurrentThread(@NonNull String tag, String channel, Class<T> eventClass, Consumer<T> consumer) {
        return this.registerOnCurrentThread(tag, channel, eventClass, consumer, new SimpleThrowableAction(TAG));
    }

    public SubscribeInfo<RxEvent> registerOnCurrentThread(@NonNull String tag, String channel, Consumer<RxEvent> consumer) {
        return this.registerOnCurrentThread(tag, channel, RxEvent.class, consumer, new SimpleThrowableAction(TAG));
    }

    public <T> SubscribeInfo<T> registerOnCurrentThread(@NonNull String tag, String channel, Class<T> eventClass, Consumer<T> consumer, Consumer<Throwable> errorConsumer) {
        Flowable<T>  observable = register(tag, channel, eventClass);
        SubscribeInfo<T> subscribeInfo = new SubscribeInfo<>(observable);
        // With no observeOn, the consumer runs on whichever thread emits the event.
        subscribeInfo.setDisposable(add(tag, channel, observable.subscribe(consumer, errorConsumer)));
        return subscribeInfo;
    }

    public <T> SubscribeInfo<T> registerOnAssignThread(@NonNull String tag, String channel, Class<T> eventClass, Scheduler scheduler, Consumer<T> consumer) {
        return registerOnAssignThread(tag, channel, eventClass, scheduler, consumer, new SimpleThrowableAction(TAG));
    }

    public SubscribeInfo<RxEvent> registerOnAssignThread(@NonNull String tag, String channel, Scheduler scheduler, Consumer<RxEvent> consumer) {
        return registerOnAssignThread(tag, channel, RxEvent.class, scheduler, consumer, new SimpleThrowableAction(TAG));
    }

    public <T> SubscribeInfo<T> registerOnAssignThread(@NonNull String tag, String channel, Class<T> tClass, Scheduler scheduler, Consumer<T> consumer, Consumer<Throwable> errorConsumer) {
        Flowable<T> observable = register(tag, channel, tClass);
        SubscribeInfo<T> subscribeInfo = new SubscribeInfo<>(observable);
        // Delivery moves to the given scheduler before the consumer is called.
        subscribeInfo.setDisposable(add(tag, channel, observable.observeOn(scheduler).subscribe(consumer, errorConsumer)));
        return subscribeInfo;
    }

    /**
     * Two registrations with the same tag and channel get the same key, so they land in the same
     * group.
     */
    private <T> Flowable<T> register(@NonNull String tag, String channel, Class<T> eventClass) {
        String key = assemblyEventName(tag, channel);
        return RxBus.getInstance().register(key, eventClass);
    }

    public Disposable add(@NonNull String tag, String channel, Disposable disposable) {
        String key = assemblyEventName(tag, channel);
        CompositeDisposable compositeDisposable = maps.get(key);
        // The group is created on first use of a key; a group another thread put first is kept.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            CompositeDisposable existing = maps.putIfAbsent(key, compositeDisposable);
            if (existing != null) {
                compositeDisposable = existing;
            }
        }
        compositeDisposable.add(disposable);
        // Returns the Disposable it was given, so the register methods can pass it straight to
        // setDisposable.
        return disposable;
    }

    public void unregister(@NonNull String tag, String channel, SubscribeInfo subscribeInfo) {
        // A null SubscribeInfo is ignored.
        if(subscribeInfo != null){
            unregister(tag, channel , subscribeInfo.getDisposable(), subscribeInfo.getFlowable());
        }
    }

    private void unregister(@NonNull String tag, String channel, Disposable disposable, Flowable flowable) {
        String key = assemblyEventName(tag, channel);
        CompositeDisposable compositeDisposable = maps.get(key);
        if (compositeDisposable != null) {
            compositeDisposable.remove(disposable);
            // When the last subscription leaves the group, the key is removed from the map and
            // RxBus unregisterAll is called for it, so a later add starts a fresh group.
            if(compositeDisposable.size() == 0){
                maps.remove(key);
                RxBus.getInstance().unregisterAll(key);
            }
        }
        // The Flowable is unregistered from RxBus even when the map holds no group for the key.
        RxBus.getInstance().unregister(key, flowable);
    }

    public void unregisterAll(@NonNull String tag, String channel) {
        String key = assemblyEventName(tag, channel);
        CompositeDisposable compositeDisposable = maps.get(key);
        if (compositeDisposable != null) {
            // Disposing the group cancels every subscription in it before the key is dropped.
            compositeDisposable.dispose();
            maps.remove(key);
        }
        // Runs even when the map has no group for the key.
        RxBus.getInstance().unregisterAll(key);
    }

    /**
     * @see #emitRxEvent(String, String)
     */
    public void emit(@NonNull String tag, String channel) {
        String key = assemblyEventName(tag, channel);
        // Sends under the assembled key without wrapping anything in an RxEvent.
        RxBus.getInstance().emit(key);
    }

    /**
     * @see #emitRxEvent(String, String, Object)
     */
    public void emit(@NonNull String tag, String channel, Object data) {
        String key = assemblyEventName(tag, channel);
        // The data goes out as it is, unlike emitRxEvent, which wraps it in an RxEvent named with
        // the key.
        RxBus.getInstance().emit(key, data);
    }

    public void emitRxEvent(@NonNull String tag, String channel) {
        String key = assemblyEventName(tag, channel);
        emitRxEvent(new RxEvent(key));
    }

    public void emitRxEvent(@NonNull String tag, String channel, Object data) {
        String key = assemblyEventName(tag, channel);
        emitRxEvent(new RxEvent(key, data));
    }

    public void emitRxEvent(@NonNull String tag, String channel, Object type, Object data) {
        String key = assemblyEventName(tag, channel);
        emitRxEvent(new RxEvent(key, type, data));
    }

    public void emitRxEvent(@NonNull RxEvent event) {
        // The event's own name is used as the key, so a hand-built RxEvent must carry an assembled
        // name to reach the subscribers of a tag and channel.
        RxBus.getInstance().emit(event.getName(), event);
    }

    /**
     * 将事件源转为当前上下文限制中唯一的
     */
    private String assemblyEventName(String tag, String channel) {
        // A null or empty channel becomes "", so tag "home" gives "_home", while channel "news"
        // with tag "home" gives "news_home".
        String realChannel = TextUtils.isEmpty(channel)?"":channel;
        return (realChannel + "_" + tag);
    }

}
