/*
 * One-method callback, so it can be implemented with a lambda.
 */
package com.obradex.android.event.subsciber.impl;

public interface OnProgressCancelListener {

    //取消耗时操作
    void onCancelProgress();
}
