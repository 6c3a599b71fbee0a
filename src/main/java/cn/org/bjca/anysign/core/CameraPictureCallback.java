/*
 * Gets the camera's picture bytes after the confirm touch and decodes them into the shared
 * previewBitmap as a mutable RGB_565 bitmap. With face detection on, all further work goes to
 * FaceDetectTask. Without it, the bitmap is re-encoded as a quality-100 JPEG, the bytes go to the
 * confirm listener, the bitmap is recycled, and then either recognition or confirm runs. Every
 * piece of state is reached through the touch listener's api.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 拍照回调方法
 */
@NBSInstrumented
final class CameraPictureCallback implements Camera.PictureCallback {

    /**
     * Left package-visible so FaceDetectTask can reach the same api through this callback.
     */
    final SignatureTouchListener touchListener;

    CameraPictureCallback(SignatureTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        //日光白平衡
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
        camera.setParameters(parameters);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable exists only from API 11, so older devices decode an immutable bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
        // RGB_565 uses 2 bytes per pixel with no alpha, and it is also the format that
        // FaceDetector needs.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        touchListener.api.previewBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);
        //开启人脸检测时先检测照片中的人脸
        if (touchListener.api.signatureObj.openFaceDetection) {
            // On this branch, the listener call, the recycle and the confirm all run later in
            // FaceDetectTask.onPostExecute, so previewBitmap must stay alive here.
            FaceDetectTask faceDetectTask = new FaceDetectTask(this, touchListener.api.context, Constants.PHOTO_ALERT_PROCESSING_PIC);
            faceDetectTask.execute("");
        } else {
            byte[] imgbyte = BitmapUtil.getByteJpg(100, touchListener.api.previewBitmap);
            if (touchListener.api.confirmListener != null) {
                touchListener.api.confirmListener.onCameraConfirm(imgbyte);
            }
            // The recycle happens only after the JPEG encoding, and nothing after this point may
            // draw previewBitmap.
            touchListener.api.previewBitmap.recycle();
            if (touchListener.api.signatureObj.isdistinguish) {
                touchListener.api.touchDistinguish();
            } else {
                touchListener.api.confirm();
            }
        }
    }
}
