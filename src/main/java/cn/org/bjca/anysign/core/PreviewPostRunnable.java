/*
 * Deferred start of the board's camera preview; it does nothing if the board's preview field is
 * null when it runs.
 */
package cn.org.bjca.anysign.core;

/**
 * Posted to the camera preview: starts it once the preview is attached.
 */
final class PreviewPostRunnable implements Runnable {

    private final BJCAAnySignAbsSingleInputApi api;

    PreviewPostRunnable(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        if (api.preview != null) {
            api.preview.startPreview();
        }
    }
}
