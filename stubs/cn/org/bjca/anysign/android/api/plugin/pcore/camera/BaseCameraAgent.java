// Stand-in for the camera agent base class of the signing SDK's optional camera/video plug-in
// jar (not served by Maven Central).
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

public abstract class BaseCameraAgent {

    public abstract void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback callback);
}
