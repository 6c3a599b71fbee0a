package com.obradex.android.event.lifecycle;

/**
 * Activity 生命周期枚举接口
 */
public enum ActivityLifecycle {
    /** setContentView() */
    onCreate,
    /** 对用户可见 */
    onStart,
    /** 开始用户交互 */
    onResume,
    /** 停止用户交互 */
    onPause,
    /** 对用户不可见 */
    onStop,
    /** 释放资源 */
    onDestroy
}
