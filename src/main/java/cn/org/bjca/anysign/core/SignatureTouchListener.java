/*
 * Routes touches on the signing screen's confirm view, outer layout, close button and cancel view.
 * Confirm is debounced by api.startTime and rejects an empty board. Otherwise it takes one path: a
 * photo whose work continues in CameraPictureCallback, recognition, stopping the video and
 * collecting its data, or a direct confirm. The layout and close button clear the drawing and
 * dismiss; cancel calls api.cancel. Touches on any other view are passed on unconsumed.
 */
package cn.org.bjca.anysign.core;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

final class SignatureTouchListener implements View.OnTouchListener {

    /**
     * Left package-visible so CameraPictureCallback and FaceDetectTask reach the same api through
     * this listener.
     */
    final BJCAAnySignAbsSingleInputApi api;
    private TextView confirmView;
    private RelativeLayout layout;
    private ImageButton closeButton;
    private TextView cancelView;

    SignatureTouchListener(BJCAAnySignAbsSingleInputApi api, TextView confirmView, RelativeLayout layout, ImageButton closeButton, TextView cancelView) {
        this.api = api;
        this.confirmView = confirmView;
        this.layout = layout;
        this.closeButton = closeButton;
        this.cancelView = cancelView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.equals(confirmView)) {
            // 1秒内的重复点击不处理
            if (System.currentTimeMillis() - api.startTime >= 1000L) {
                api.startTime = System.currentTimeMillis();
                if (api.doodleView != null) {
                    if (!api.doodleView.isDrawn) {
                        Toast toast = Toast.makeText(api.context, "请输入签名信息", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // A photo is taken only when the photo mode is on and the camera was
                        // requested; otherwise the signature continues straight on without one.
                        if (api.isPhotoEnabled()
                                && api.cameraRequested) {
                            // A new callback is made for each shot, and it keeps this listener as
                            // its route to the api.
                            api.cameraAgent.takePicture(null, new CameraPictureCallback(this));
                        } else {
                            if (api.signatureObj.isdistinguish) {
                                api.touchDistinguish();
                            } else {
                                // The video path is reached only when recognition is off; with
                                // recognition on, touchDistinguish runs instead.
                                if (api.isVideoEnabled()) {
                                    if (api.videoView != null) {
                                        api.videoView.stopVideo();
                                    }
                                    api.touchVideoData();
                                } else {
                                    api.confirm();
                                }
                            }
                        }
                    }
                }
            }
            // Confirm touches are never consumed, even when they are handled.
            return false;
        } else if (event.getAction() != MotionEvent.ACTION_UP
                && (v.equals(layout) || v.equals(closeButton) || v.equals(cancelView))) {
            // Clear and cancel act once, when the finger lifts; the rest of the gesture is consumed.
            return true;
        } else if (v.equals(layout)) {
            api.doodleView.clearDrawing();
            api.dismiss();
        } else if (v.equals(closeButton)) {
            api.doodleView.clearDrawing();
            api.dismiss();
        } else if (v.equals(cancelView)) {
            api.cancel();
        } else {
            return false;
        }
        return true;
    }
}
