/*
 * Hosts a web container in the container activity. createContainer first drops any WebFragment the
 * system restored under the saved container id. It then builds a fresh WebContainer from this
 * activity's uri, data, fragmentContainer and padding, with the activity itself as listener. The
 * other overrides wrap each lifecycle step and key press in tracing calls, with begin hooks before
 * the superclass call and end hooks after it.
 */
package com.obradex.android.container.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.obradex.android.container.core.ContainerActivity;
import com.obradex.android.container.core.ContainerHandler;
import com.obradex.android.container.core.EdgeInsets;
import com.obradex.android.container.core.util.StatusBarHelper;
import com.obradex.android.container.core.option.StatusBarMode;
import com.obradex.android.toolkit.utility.StringUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class WebActivity extends ContainerActivity {

	@Override
	protected ContainerHandler createContainer(@Nullable Bundle savedInstanceState) {
		// Android restores fragments when an activity is recreated, so the old WebFragment tagged
		// with the saved id is removed here; otherwise it would run alongside the container built
		// below.
		if (savedInstanceState != null) {
			String id = savedInstanceState.getString(containerIdKey);
			if (StringUtil.isNotEmpty(id)) {
				new WebContainer.Builder(this).removeFragment(id);
			}
		}

		// Padding is zero on every side unless the status bar is immersive. In that case only the
		// top becomes the status bar height: a height of 72 gives a top of 72 and 0 elsewhere, so
		// the page starts below the bar.
		EdgeInsets padding = new EdgeInsets(0.0F, 0.0F, 0.0F, 0.0F);
		if (StatusBarMode.IMMERSIVE.equals(statusBarMode)) {
			padding.setTop(StatusBarHelper.getStatusBarHeight(this));
		}

		// 创建H5容器
		return new WebContainer.Builder(this)
			.withUrl(uri)
			.withExtra(data)
			.withView(fragmentContainer)
			.withPadding(padding)
			.withCallback(this)
			.build();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end hook runs after it, so the measured
        // span covers the superclass setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before the superclass decides whether to consume it; the
        // superclass result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
