/*
 * Settings for one handwritten signature: sizes, title, board type, camera and evidence options,
 * prompts and an optional custom input. getWriteObj copies the subset the core signing layer uses
 * into a new BJCAAnySignSignatureObj. It picks the displayed name, and it leaves the title and the
 * title offsets at that object's defaults when they are unset here.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.SignInputType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

public class SignatureObj extends Signature {

    /**
     * Defaults for the single-character box, 150 x 120, and for the deprecated dialog size, 800 x
     * 600.
     */
    private static final int DEFAULT_SINGLE_WIDTH = 150;
    private static final int DEFAULT_SINGLE_HEIGHT = 120;
    private static final int DEFAULT_DIALOG_WIDTH = 800;
    private static final int DEFAULT_DIALOG_HEIGHT = 600;

    @Deprecated
    public int single_dialog_width = DEFAULT_DIALOG_WIDTH;
    @Deprecated
    public int single_dialog_height = DEFAULT_DIALOG_HEIGHT;
    public float single_width = DEFAULT_SINGLE_WIDTH;
    public float single_height = DEFAULT_SINGLE_HEIGHT;
    @Deprecated
    public boolean enableSignatureRecording = false;
    public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;

    public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
    public boolean openCamera = false;
    public boolean openFaceDetection = false;

    public boolean isAddEvidence = true;
    public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
    public int cameraPreviewWidth = 0;
    public int cameraPreview_X = 0;
    public int cameraPreview_Y = 0;
    public String VideoMsg = "录制结束是否重新开始";
    public int VideoTime = 30;

    public boolean nessesary = false;
    protected SignInputType sign_dlg_type = SignInputType.Normal;
    public String distinguishErrorText = "识别失败";

    public String checkfaceMarkedwords = "系统检测不到人脸图像或照片模糊，请重新拍照";

    public String agentName = "";

    /**
     * transient keeps the custom input out of Java serialization and, by default, out of Gson
     * output.
     */
    public transient BJCAAnySignAbsSingleInputApi customSignature;

    public SignatureObj() {

    }

    /**
     * Cid, SignRule and Signer are fields inherited from Signature.
     */
    public SignatureObj(int cid, SignRule signRule, Signer signer) {
        Cid = cid;
        SignRule = signRule;
        Signer = signer;
    }

    /**
     * Reads only the argument, not this object, so passing a different SignatureObj copies that
     * object's settings.
     */
    public BJCAAnySignSignatureObj getWriteObj(SignatureObj signatureObj) {

        BJCAAnySignSignatureObj bjcaAnySignSignatureObj = new BJCAAnySignSignatureObj();
        // A non-empty agentName replaces the signer's UName as signName. agentName defaults to "",
        // and in that case Signer must be non-null.
        if (signatureObj.agentName.equals("")) {
            bjcaAnySignSignatureObj.signName = signatureObj.Signer.UName;
        } else {
            bjcaAnySignSignatureObj.signName = signatureObj.agentName;
        }
        bjcaAnySignSignatureObj.enableSignatureRecording = signatureObj.enableSignatureRecording;
        bjcaAnySignSignatureObj.penColor = signatureObj.penColor;

        // The title is copied only when it is neither null nor empty.
        if (!"".equals(signatureObj.title) && signatureObj.title != null) bjcaAnySignSignatureObj.title = signatureObj.title;
        // The offsets are copied as a pair, and only when the end offset is positive; with both
        // offsets at 0, the target keeps its own values.
        if (signatureObj.titleSpanToOffset > 0) {
            bjcaAnySignSignatureObj.titleSpanFromOffset = signatureObj.titleSpanFromOffset;
            bjcaAnySignSignatureObj.titleSpanToOffset = signatureObj.titleSpanToOffset;
        }

        bjcaAnySignSignatureObj.penSize = signatureObj.penSize;

        bjcaAnySignSignatureObj.distinguishErrorText = signatureObj.distinguishErrorText;
        bjcaAnySignSignatureObj.isdistinguish = signatureObj.isdistinguish;
        bjcaAnySignSignatureObj.single_height = signatureObj.single_height;
        bjcaAnySignSignatureObj.single_width = signatureObj.single_width;

        return bjcaAnySignSignatureObj;

    }
}
