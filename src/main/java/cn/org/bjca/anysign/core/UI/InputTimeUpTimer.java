/*
 * Binds the generic input timer to one drawing view. On each expiry it reads the view's listener
 * field afresh, so a listener that is set or cleared after the timer started is still honoured.
 */
package cn.org.bjca.anysign.core.UI;

import cn.org.bjca.anysign.core.input.InputTimerThread;

/**
 * Tells the drawing view's OnInputTimeUpListener (when it has one) that the pen has rested for
 * the given time since the last touch.
 */
class InputTimeUpTimer extends InputTimerThread {

    private final BJCAAnySignCmd526TouchViewForApi view;

    InputTimeUpTimer(BJCAAnySignCmd526TouchViewForApi view, long timeoutMillis) {
        super(timeoutMillis);
        this.view = view;
    }

    @Override
    protected void onTimeUp() {
        BJCAAnySignCmd526TouchViewForApi.OnInputTimeUpListener listener = view.onInputTimeUpListener;
        if (listener != null) {
            // Runs on the timer thread, not the UI thread.
            listener.onInputTimeUp();
        }
    }
}
