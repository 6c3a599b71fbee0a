// Stand-in for the UC web view engine's settings (com.uc.webview.export.WebSettings), which is not
// served: it sets the platform web view's settings.
package com.uc.webview.export;

public class WebSettings {

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    /** Turns JavaScript on or off (the short name is the one the callers use). */
    public void b(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }
}
