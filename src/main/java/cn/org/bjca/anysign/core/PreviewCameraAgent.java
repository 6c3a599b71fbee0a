/*
 * Camera agent that hands takePicture to the board's own preview, so the picture comes from the
 * camera the preview already holds rather than from a second one.
 */
package cn.org.bjca.anysign.core;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Takes the confirm picture with the camera of the board's preview.
 */
final class PreviewCameraAgent extends BaseCameraAgent {

    private final BJCAAnySignAbsSingleInputApi api;
    private final Preview preview;

    PreviewCameraAgent(BJCAAnySignAbsSingleInputApi api, Preview preview) {
        this.api = api;
        this.preview = preview;
    }

    /**
     * Without an open camera there is no picture; the board then confirms without one.
     */
    @Override
    public final void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback callback) {
        // Checked on every call rather than once, so a camera that opens later is used.
        if (preview.getCamera() != null) {
            preview.takePicture(shutter, callback);
        } else {
            api.confirm();
        }
    }
}
