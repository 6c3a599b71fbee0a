/*
 * Recognises the whole signature in a single pass. It appends the terminator to the doodle
 * strokes, checks the length and the network, then sends the strokes with signName to the OCR
 * singleton. Results go to networkErrorHandler as 1 (accepted), 2 (no network) or 3 (too short or
 * rejected), and the rejection code stays in pendingText.
 */
package cn.org.bjca.anysign.core;

final class RecognizeThread extends Thread {

    private BJCAAnySignAbsSingleInputApi api;

    RecognizeThread(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        synchronized (this) {
            StringBuilder stringBuilder = api.doodleView.getStrings();
            stringBuilder.append("-1,0,");
            stringBuilder.append("-1,").append("-1");

            if (stringBuilder.length() < 10) {
                api.networkErrorHandler.sendEmptyMessage(3);
            } else if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(api.context)) {
                api.networkErrorHandler.sendEmptyMessage(2);
            } else {
                api.pendingText = BJCAAnySignOCRObj.getSingleton().recognition(stringBuilder, api.signatureObj.signName);
                // "0" is the accepted result; any other string is a code that the handler shows
                // for message 3.
                if (api.pendingText.equals("0")) {
                    // When video is on, recording is stopped before ReadFile, so the listener gets
                    // the file contents after recording has ended and before message 1 confirms.
                    if (api.isVideoEnabled()) {
                        if (api.videoView != null) {
                            api.videoView.stopVideo();
                        }
                        if (api.confirmListener != null && api.videoView != null) {
                            api.confirmListener.onVideoConfirm(api.videoView.ReadFile());
                        }
                    }
                    api.networkErrorHandler.sendEmptyMessage(1);
                } else {
                    api.networkErrorHandler.sendEmptyMessage(3);
                }
            }
        }
    }
}
