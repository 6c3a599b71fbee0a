/*
 * Keeps, per string key, a map from each handed-out Flowable to the PublishProcessor behind it.
 * register stores a new processor, emit pushes an object into every processor of the key,
 * unregister completes one processor and drops the key once its map is empty, and unregisterAll
 * completes them all. Publish processors keep no history, so a subscriber sees only events emitted
 * after it subscribes.
 */
package com.obradex.android.event.rxbus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide event bus. Each register call opens a stream of its own under a key; an event
 * emitted under the key goes to every open stream of that key whose type it matches.
 */
public class RxBus {

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one map.
     */
    private static final RxBus sInstance = new RxBus();

    /**
     * key -> (stream handed out by register -> the processor behind it).
     */
    private final ConcurrentHashMap<String, Map<Flowable, FlowableProcessor<Object>>> mProcessors = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return sInstance;
    }

    /**
     * The stream delivers only events of eventClass and buffers them for slow subscribers.
     */
    public <T> Flowable<T> register(String key, Class<T> eventClass) {
        // toSerialized lets emit be called from several threads at once without breaking the
        // stream's ordering rules.
        FlowableProcessor<Object> processor = PublishProcessor.create().toSerialized();
        // This filtered, buffered stream is the map key, so unregister must get this same instance
        // back; another ofType call would make a different object that matches nothing.
        Flowable<T> flowable = processor.ofType(eventClass).onBackpressureBuffer();
        Map<Flowable, FlowableProcessor<Object>> processors = mProcessors.get(key);
        if (processors == null) {
            // putIfAbsent followed by get means that when two threads register the first stream of
            // a key together, both end up with the same inner map.
            mProcessors.putIfAbsent(key, new ConcurrentHashMap<Flowable, FlowableProcessor<Object>>());
            processors = mProcessors.get(key);
        }
        processors.put(flowable, processor);
        return flowable;
    }

    /**
     * Closes the one stream that register returned; the other streams of the key stay open.
     */
    public void unregister(String key, Flowable flowable) {
        Map<Flowable, FlowableProcessor<Object>> processors = mProcessors.get(key);
        if (processors == null || flowable == null) {
            return;
        }
        FlowableProcessor<Object> processor = processors.remove(flowable);
        if (processor != null) {
            // Completing the processor ends each subscriber's stream with onComplete.
            processor.onComplete();
        }
        if (processors.isEmpty()) {
            // The two-argument remove drops the key only while it still maps to this inner map.
            mProcessors.remove(key, processors);
        }
    }

    /**
     * Closes every stream of the key.
     */
    public void unregisterAll(String key) {
        // The key is removed before completing, so an emit after this finds nothing for it.
        Map<Flowable, FlowableProcessor<Object>> processors = mProcessors.remove(key);
        if (processors != null) {
            for (FlowableProcessor<Object> processor : processors.values()) {
                processor.onComplete();
            }
        }
    }

    /**
     * The key itself is the event.
     */
    public void emit(String key) {
        // The key string itself is delivered, so only streams registered with String.class or a
        // supertype receive it.
        emit(key, key);
    }

    /**
     * Null data is not an event (a stream cannot carry null) and is dropped.
     */
    public void emit(String key, Object data) {
        Map<Flowable, FlowableProcessor<Object>> processors = mProcessors.get(key);
        if (processors == null || data == null) {
            return;
        }
        // Type filtering sits on each stream, so every processor gets the object and streams of
        // other types drop it.
        for (FlowableProcessor<Object> processor : processors.values()) {
            processor.onNext(data);
        }
    }
}
