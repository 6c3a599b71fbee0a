/*
 * Clears the shared doodle view's strokes when the bound view is clicked; the clear runs between
 * the instrumentation's click enter and exit hooks.
 */
package cn.org.bjca.anysign.core;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClearDrawingClickListener implements View.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    ClearDrawingClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        api.doodleView.clearDrawing();
        NBSActionInstrumentation.onClickEventExit();
    }
}
