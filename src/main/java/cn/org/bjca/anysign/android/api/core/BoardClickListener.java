/*
 * On each click of its view, refreshes the host dialog's recognition state, between the
 * instrumentation agent's enter and exit calls.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BoardClickListener implements View.OnClickListener {
    final SignInputDialog host;

    BoardClickListener(SignInputDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // ocrState may be null, and then only the refresh is skipped; the exit call below still
        // runs.
        if (host.ocrState != null) {
            host.ocrState.refresh();
        }

        NBSActionInstrumentation.onClickEventExit();
    }
}
