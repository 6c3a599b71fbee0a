/*
 * Bridges the preview's camera-opened callback to the board by setting the board's shared
 * cameraRequested flag; this listener only ever sets it to true.
 */
package cn.org.bjca.anysign.core;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Marks the board once the preview camera is open, so that confirm takes a picture.
 */
final class CameraCallbackListener implements Preview.CameraCallback {

    private final BJCAAnySignAbsSingleInputApi api;

    CameraCallbackListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onCameraOpened(Camera camera) {
        api.cameraRequested = true;
    }
}
