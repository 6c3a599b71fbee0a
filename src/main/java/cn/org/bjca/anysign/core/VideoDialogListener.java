/*
 * Keeps the board's floating video frame out of the way while the video view's dialog is up. When
 * the dialog closes it records on the board that a video exists.
 */
package cn.org.bjca.anysign.core;

import android.view.View;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.plugin.video.AnysignVideoView;

/**
 * Hides the floating video frame while the video view shows its "record again?" dialog.
 */
final class VideoDialogListener implements AnysignVideoView.OnDialogListener {

    private final BJCAAnySignAbsSingleInputApi api;
    private final RelativeLayout videoLayout;

    VideoDialogListener(BJCAAnySignAbsSingleInputApi api, RelativeLayout videoLayout) {
        this.api = api;
        this.videoLayout = videoLayout;
    }

    @Override
    public final void onDialogShow() {
        videoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDialogDismiss() {
        videoLayout.setVisibility(View.VISIBLE);
        // Set on every dismissal, whatever the user chose in the dialog.
        api.videoRecorded = true;
    }
}
