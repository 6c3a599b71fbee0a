// Stand-in for the UC web view engine's WebView (com.uc.webview.export.WebView), which is not served:
// a FrameLayout over the platform's android.webkit.WebView, which loads the pages.
package com.uc.webview.export;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    /** The platform web view that does the loading and drawing. */
    protected final android.webkit.WebView core;

    private final WebSettings settings;

    public WebView(Context context) {
        super(context);
        core = new android.webkit.WebView(context);
        addView(core, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(core.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        core.loadUrl(url);
    }

    public boolean canGoBack() {
        return core.canGoBack();
    }

    public void goBack() {
        core.goBack();
    }

    public void destroy() {
        removeView(core);
        core.destroy();
    }
}
