/*
 * Defers handing the window's context to the config manager until the posted runnable runs. It
 * holds both references until then and does nothing else.
 */
package cn.org.bjca.anysign.config;

import android.view.Window;

/**
 * Posted to an activity's content view: once the view is attached, the screen is measured again
 * from the window's context.
 */
class ContentViewRunnable implements Runnable {

    private final BJCAAnySignConfigManager configManager;
    private final Window window;

    ContentViewRunnable(BJCAAnySignConfigManager configManager, Window window) {
        this.configManager = configManager;
        this.window = window;
    }

    @Override
    public void run() {
        configManager.setContext(window.getContext());
    }
}
