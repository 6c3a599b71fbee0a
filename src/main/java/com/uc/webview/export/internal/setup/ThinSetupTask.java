/*
 * Completes thin-mode setup within one run. It creates the cookie sync manager from the CONTEXT
 * option, fires the setup and load callbacks, and records a CoreRunningInfo with mostly null and
 * false fields. Only after that does it fire the init and switch callbacks.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.uc.webview.export.internal.SdkBridge;
import com.uc.webview.export.internal.stat.Stats;

/**
 * Loads the core for thin mode.
 * @see Task
 */
public final class ThinSetupTask extends Task {
    @Override
    public final void run() {
        // A RuntimeException from createInstance is ignored, so the callbacks still fire.
        try {
            CookieSyncManager.createInstance((Context) getOption("CONTEXT"));
        } catch (RuntimeException ignored) {
        }

        callback("setup");
        callback("load");
        
        SdkBridge.invoke(10021, Integer.valueOf(2));
        setRunningInfo(new CoreRunningInfo(getContext(), null, null, null, false, false, null , 2, false, 0));
        
        callback("init");

        callback("switch");

        Stats.INSTANCE.add("swv_spv");
    }
}
