/*
 * Handles the success event of an SdCoreCheckTask. It logs the task passed as the event value and
 * records the stat key "csc_ddsp", with no further action.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.stat.Stats;
import com.uc.webview.export.internal.utility.Logger;

final class SuccessCallback implements ValueCallback{
    final SdCoreCheckTask task;
    SuccessCallback(SdCoreCheckTask task) {
        this.task = task;
    }
    
    @Override
    public final void onReceiveValue(Object t){
        Task task = (Task) t;
        Logger.d(SdCoreCheckTask.TAG, "success "+task);
        Stats.INSTANCE.add("csc_ddsp");
    }
}
