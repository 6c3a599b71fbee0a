/*
 * Holds the settings for the signature board, mostly as public fields with defaults. These cover
 * the title and its highlighted span, the size of the single-character box, the board type, the
 * camera and face-detection options, the AV capture type with the video settings, and the messages
 * shown to the user. BJCAAnySignCore.applySignatureObj checks the title span against the title's
 * length. avViewRect sets the camera preview origin and width together, and the three getters read
 * them back.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Color;

import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/**
 * 签名组件参数设置类
 */
public class BJCAAnySignSignatureObj extends SignatureObjBase {
    private static final int DEFAULT_SINGLE_WIDTH = 150;
    private static final int DEFAULT_SINGLE_HEIGHT = 120;

    public String title;
    /**
     * Both offsets are inclusive and default to 0, so any non-empty title passes the core's span
     * check unless other values are set.
     */
    public int titleSpanFromOffset, titleSpanToOffset;
    protected int titleSize = -1;
    protected int titleColor = Color.parseColor("#A5A5A5");

    public float single_width = DEFAULT_SINGLE_WIDTH, single_height = DEFAULT_SINGLE_HEIGHT;

    public BJCAAnySignAbsSingleInputApi customSignature;

    public String signName;

    public boolean enableSignatureRecording = false;

    /**
     * RecognitionResultHandler and ResultDialogHandler show this toast when recognition returns
     * "-1"; an empty string turns the toast off.
     */
    public String distinguishErrorText = "识别失败";

    /**
     * FaceDetectTask shows this centred when no face is found in the photo.
     */
    public String checkfaceMarkedwords = "系统检测不到人脸图像或照片模糊，请重新拍照";

    public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
    protected boolean isShowBgText = true;
    protected boolean isShowDeleteBtn = true;

    public boolean openCamera = false;
    /**
     * When true, CameraPictureCallback sends the photo through FaceDetectTask before the listener
     * is told and confirm runs.
     */
    public boolean openFaceDetection = false;
    public int cameraPreviewWidth = 0;
    public int cameraPreview_X = 0;
    public int cameraPreview_Y = 0;

    public boolean isAddEvidence = true;

    public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;

    public String VideoMsg = "录制结束是否重新开始";

    public int VideoTime = 30;

    public void avViewRect(int x, int y, int w) {
        cameraPreview_X = x;
        cameraPreview_Y = y;
        cameraPreviewWidth = w;
    }

    public int getCameraPreviewWidth() {
        return cameraPreviewWidth;
    }

    public int getCameraPreview_X() {
        return cameraPreview_X;
    }

    public int getCameraPreview_Y() {
        return cameraPreview_Y;
    }
}
