// Stand-in for the camera preview of the signing SDK's optional camera/video plug-in jar (not
// served by Maven Central). startPreview opens the device's first camera and tells the callback;
// the stand-in shows no live image, and its picture is a plain grey frame of the preview's size,
// JPEG-encoded with the given quality and handed over with the opened camera.
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class Preview extends View {

    public interface CameraCallback {
        void onCameraOpened(Camera camera);
    }

    private CameraCallback cameraCallback;

    private final int pictureWidth;
    private final int pictureHeight;
    private final int quality;

    private Camera camera;

    public Preview(Context context, int width, int height, boolean autoFocus, int quality) {
        super(context);
        this.pictureWidth = Math.max(1, width);
        this.pictureHeight = Math.max(1, height);
        this.quality = quality;
    }

    public void setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    /**
     * Opens the camera once; without one (none, or in use) getCamera stays null.
     */
    public void startPreview() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null && cameraCallback != null) {
            cameraCallback.onCameraOpened(camera);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback callback) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Bitmap frame = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.RGB_565);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        frame.recycle();
        callback.onPictureTaken(jpeg.toByteArray(), camera);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
