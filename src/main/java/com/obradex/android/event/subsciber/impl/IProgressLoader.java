/*
 * Contract for a loading indicator shown during long work: callers show and dismiss it, ask
 * whether it is showing, set a cancel listener and whether it can be cancelled, and change its
 * message.
 */
package com.obradex.android.event.subsciber.impl;

/**
 * 页面发生耗时操作,显示loading效果
 */
public interface IProgressLoader {

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 取消显示loading
     */
    void dismissLoading();

    /**
     * 是否正在显示loading
     */
    boolean isLoading();

    void setOnProgressCancelListener(OnProgressCancelListener onProgressCancelListener);

    void setCancelable(boolean flag);

    /**
     * update message
     * @param message
     */
    void updateMessage(String message);

}
