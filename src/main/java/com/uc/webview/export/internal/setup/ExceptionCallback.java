/*
 * Handles the exception event of an SdCoreCheckTask. It logs the failing task, records the stat
 * key "csc_ddep" and has SdCoreHelper clear the sd-core Dec file for the application context.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.stat.Stats;
import com.uc.webview.export.internal.utility.Logger;
import com.uc.webview.export.internal.utility.SdCoreHelper;

final class ExceptionCallback implements ValueCallback{
    final SdCoreCheckTask task;
    ExceptionCallback(SdCoreCheckTask task) {
        this.task = task;
    }
    
    @Override
    public final void onReceiveValue(Object t){
        Task task = (Task) t;
        Logger.d(SdCoreCheckTask.TAG, "exception " + task);
        Stats.INSTANCE.add("csc_ddep");
        // A failure while clearing is swallowed, so this callback does not throw back into the
        // event dispatch.
        try {
            SdCoreHelper.clearSdCoreDecFile(this.task.getContext().getApplicationContext());
        } catch (Throwable ignored) {
        }
    }
}
