/*
 * Adds the browser title bar to the WebActivity screen after the screen itself is created. The bar
 * is shown when the page container shows, or when the container fails to load.
 */
package com.obradex.android.container.web;

import android.os.Bundle;
import android.view.View;

import com.obradex.android.container.core.option.StatusBarMode;
import com.obradex.android.container.core.util.BrowserTitleBar;

/**
 * The WebActivity page with a title bar (back button and the navigation's title) above it: the
 * screen Navigator opens in browser mode.
 */
public class WebBrowserActivity extends WebActivity {

    protected View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attach reads fragmentContainer, title and statusBarMode after super.onCreate has run.
        // The bar is padded for the status bar only in immersive mode, where the content runs
        // under the bar.
        titleBar = BrowserTitleBar.attach(this, fragmentContainer, title, StatusBarMode.IMMERSIVE.equals(statusBarMode));
    }

    @Override
    protected void showContainer() {
        super.showContainer();
        // The bar is skipped once the activity is destroyed, so a late show does not touch it.
        if (!destroyed) titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContainerCreatedFailure(String containerId, String errorMessage) {
        super.onContainerCreatedFailure(containerId, errorMessage);
        // The page stays hidden; the bar still lets the user leave.
        titleBar.setVisibility(View.VISIBLE);
    }
}
