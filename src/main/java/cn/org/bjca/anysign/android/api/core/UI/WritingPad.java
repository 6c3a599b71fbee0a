/*
 * Wraps the touch view as a one-character pad and turns its input timeout into a per-character
 * event. The pad listens to its own timeout from construction on. Owners only set an
 * OnWriteFinishedListener, which may be replaced or cleared with null at any time.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

/**
 * Writing pad of the comment screen, one character at a time: the left half shows the character
 * written before (setImagePreview), the right half takes the next one (getFixedBitmap). Once the
 * pen has rested on a written character, the OnWriteFinishedListener is told, on the pad's timer
 * thread.
 */
public class WritingPad extends BJCAAnySignCmd526TouchViewForApi
        implements BJCAAnySignCmd526TouchViewForApi.OnInputTimeUpListener {

    private OnWriteFinishedListener onWriteFinishedListener;

    public WritingPad(Context context, BJCAAnySignConfigManager configManager, int width, int height) {
        super(context, configManager, width, height, false, TOUCH_MODE_MASS);
        setOnInputTimeUpListener(this);
    }

    public void setOnWriteFinishedListener(OnWriteFinishedListener listener) {
        this.onWriteFinishedListener = listener;
    }

    /**
     * A rest after touches that drew nothing (e.g. on the preview half) is not a character.
     */
    @Override
    public void onInputTimeUp() {
        // This runs off the main thread, so a listener that changes views must post that work to
        // the main thread. Until a listener is set, timeouts are dropped.
        if (isDrawn && onWriteFinishedListener != null) {
            onWriteFinishedListener.onWriteFinished();
        }
    }

    public interface OnWriteFinishedListener {
        void onWriteFinished();
    }
}
