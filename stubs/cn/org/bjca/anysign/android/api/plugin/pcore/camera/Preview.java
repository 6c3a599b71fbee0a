// Stand-in for the camera preview of the signing SDK's optional camera/video plug-in jar (not
// served by Maven Central). A plain view: it opens no camera, so getCamera stays null and the
// callback is never told of one.
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

public class Preview extends View {

    public interface CameraCallback {
        void onCameraOpened(Camera camera);
    }

    private CameraCallback cameraCallback;

    public Preview(Context context, int width, int height, boolean autoFocus, int quality) {
        super(context);
    }

    public void setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    public void startPreview() {
    }

    public Camera getCamera() {
        return null;
    }
}
