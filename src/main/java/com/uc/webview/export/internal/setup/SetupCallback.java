/*
 * Handles the setup event of an SdCoreCheckTask. It logs the event, records "csc_ddstp" and calls
 * proceed on the task passed as the event value, so that task's setup continues.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.stat.Stats;
import com.uc.webview.export.internal.utility.Logger;

final class SetupCallback implements ValueCallback{
    final SdCoreCheckTask task;
    SetupCallback(SdCoreCheckTask task) {
        this.task = task;
    }
    
    @Override
    public final void onReceiveValue(Object t){
        Task task = (Task) t;
        Logger.d(SdCoreCheckTask.TAG, "setup callback.");
        Stats.INSTANCE.add("csc_ddstp");
        task.proceed();
    }
}
