/*
 * Wraps an activity's fragment container in a vertical layout with a title bar on top, and makes
 * that layout the activity's whole content view. The single static method inflates the bar, wires
 * its back button to the activity's back handling, moves the container out of its current parent
 * and under the bar, and returns the bar so the caller can reveal it later.
 */
package com.obradex.android.container.core.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obradex.android.container.core.R;

/**
 * 浏览器模式的标题栏：返回按钮和标题，放在容器的上方。
 */
public class BrowserTitleBar {

    /**
     * Puts a title bar (back button, title) above the activity's fragment container and returns it,
     * invisible like the container until the page shows. Under an immersive status bar the bar grows
     * by the status bar's height so its content stays below the bar. The fragment is added to the
     * container by id later, so moving the container here is safe.
     */
    public static View attach(final Activity activity, FrameLayout fragmentContainer, String title, boolean underStatusBar) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is inflated against root but not attached, so it gets LinearLayout params from
        // its XML that can be adjusted below before addView.
        View bar = LayoutInflater.from(activity).inflate(R.layout.com_obradex_android_container_core_browser_title_bar, root, false);
        if (underStatusBar) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
            // For example, a 48-pixel bar under a 24-pixel status bar becomes 72 pixels tall, and
            // its content sits in the lower 48 pixels.
            bar.getLayoutParams().height += statusBarHeight;
            bar.setPadding(0, statusBarHeight, 0, 0);
        }
        ((TextView) bar.findViewById(R.id.com_obradex_android_container_browser_title)).setText(title);
        bar.findViewById(R.id.com_obradex_android_container_browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's normal back handling, so the activity decides
                // whether to leave.
                activity.onBackPressed();
            }
        });
        bar.setVisibility(View.INVISIBLE);
        root.addView(bar);

        ((ViewGroup) fragmentContainer.getParent()).removeView(fragmentContainer);
        // A height of 0 with weight 1 gives the container all the space left below the bar.
        root.addView(fragmentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);
        return bar;
    }
}
