/*
 * Logs the success event of a PrecreateWebViewTask under the "ThinSetupTask" tag. Neither the
 * event value nor the held LoadSuccessCallback is used.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

final class PrecreateSuccessCallback implements ValueCallback {

    final LoadSuccessCallback         task;
    PrecreateSuccessCallback(LoadSuccessCallback task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(Object t) {
        Logger.d("ThinSetupTask", "PrecreateWebViewTask EVENT_SUCCESS");
    }
}
