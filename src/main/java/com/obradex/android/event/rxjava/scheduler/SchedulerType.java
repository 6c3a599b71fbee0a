package com.obradex.android.event.rxjava.scheduler;

/**
 * Chooses the thread work subscribes on and the thread its results are observed on.
 */
public enum SchedulerType {
    //主线程
    _main,

    //IO线程
    _io,

    //订阅线程：IO线程
    //观察线程：主线程
    _io_main,

    //订阅线程：IO线程
    //观察线程：IO线程
    _io_io
}
