/*
 * Answers the switch event of an SdCoreCheckTask with a debug log only. Neither the event value
 * nor the held task is used.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

final class SwitchCallback implements ValueCallback{
    final SdCoreCheckTask task;
    SwitchCallback(SdCoreCheckTask task) {
        this.task = task;
    }
    
    @Override
    public final void onReceiveValue(Object t){
        Logger.d(SdCoreCheckTask.TAG, "switch callback do nothing.");
    }
}
