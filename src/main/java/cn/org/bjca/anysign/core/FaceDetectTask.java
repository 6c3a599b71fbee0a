/*
 * Runs Android's FaceDetector on the captured previewBitmap off the main thread while a progress
 * dialog is shown, and stores the face count on the api. When a face is found, onPostExecute
 * finishes the capture the same way CameraPictureCallback does without detection. When none is
 * found, it shows checkfaceMarkedwords centred and leaves the screen open for another shot.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.view.Gravity;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

final class FaceDetectTask extends DialogProgressAsyncTask<String, String, String> {

    private CameraPictureCallback callback;

    FaceDetectTask(CameraPictureCallback pictureCallback, Context context, String msg) {
        super(context, msg);
        callback = pictureCallback;
    }

    @Override
    protected final String doInBackground(String... params) {
        // Detection runs on a mutable copy, so previewBitmap itself is untouched and can still be
        // encoded in onPostExecute.
        Bitmap bitmapTemp = callback.touchListener.api.previewBitmap.copy(Bitmap.Config.RGB_565, true);
        FaceDetector.Face[] arrayOfFaces = new FaceDetector.Face[2];
        // The limit of 2 faces matches the array length; findFaces fills at most that many
        // entries.
        FaceDetector fd = new FaceDetector(bitmapTemp.getWidth(), bitmapTemp.getHeight(), 2);
        // The face count, from 0 to 2, is stored in faceCount. Zero returns null and leads to the
        // retake prompt.
        callback.touchListener.api.faceCount = fd.findFaces(bitmapTemp, arrayOfFaces);
        return callback.touchListener.api.faceCount > 0 ? "success" : null;
    }

    @Override
    protected final void onPostExecute(String result) {
        // result is non-null only when at least one face was found.
        if (result != null) {
            byte[] imgbyte = BitmapUtil.getByteJpg(100, callback.touchListener.api.previewBitmap);
            if (callback.touchListener.api.confirmListener != null) {
                callback.touchListener.api.confirmListener.onCameraConfirm(imgbyte);
            }
            callback.touchListener.api.previewBitmap.recycle();
            if (callback.touchListener.api.signatureObj.isdistinguish) {
                callback.touchListener.api.touchDistinguish();
            } else {
                callback.touchListener.api.confirm();
            }
        } else {
            Toast toast = Toast.makeText(callback.touchListener.api.context, callback.touchListener.api.signatureObj.checkfaceMarkedwords, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        super.onPostExecute(result);
    }
}
