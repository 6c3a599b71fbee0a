/*
 * Hosts a Weex page inside the shared container activity. createContainer builds a WeexContainer
 * from the activity's bundle URL, parameter string and fragment container view, and passes this
 * activity as its listener. The lifecycle and key overrides wrap each superclass call with begin
 * and end calls to a performance tracing agent.
 */
package com.obradex.android.container.weex;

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
public class WeexActivity extends ContainerActivity {

    @Override
    protected ContainerHandler createContainer(@Nullable Bundle savedInstanceState) {
        // On recreation the saved state holds the previous container id, which build also used as
        // the fragment tag. The fragment manager restores that fragment, so it is removed here;
        // otherwise it would sit beside the new container built below with a fresh random id.
        if (savedInstanceState != null) {
            String fragmentTag = savedInstanceState.getString(containerIdKey);
            if (StringUtil.isNotEmpty(fragmentTag)) {
                WeexContainer.Builder builder = new WeexContainer.Builder(this);
                builder.removeFragment(fragmentTag);
            }
        }

        // Insets start at zero. In immersive mode the top inset is the status bar height in
        // pixels, so the page is padded below the bar; WeexFragment converts this to virtual
        // units.
        EdgeInsets edgeInsets = new EdgeInsets(0.0F, 0.0F, 0.0F, 0.0F);
        if (StatusBarMode.IMMERSIVE.equals(statusBarMode)) {
            edgeInsets.setTop(StatusBarHelper.getStatusBarHeight(this));
        }
        WeexContainer.Builder builder = new WeexContainer.Builder(this);

        return builder
                .setBundleUrl(uri)
                .setParams(data)
                .setContainerView(fragmentContainer)
                .setInsets(edgeInsets)
                .setListener(this)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the traced span covers the
        // superclass work; the restart, resume and start overrides keep the same begin-before,
        // end-after order.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
