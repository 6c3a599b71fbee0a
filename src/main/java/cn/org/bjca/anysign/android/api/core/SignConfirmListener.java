/*
 * Handles a confirm from the board by storing a scaled signature image and the point track on the
 * activity's SignatureObj, encoding the track into Points through GenUtil and reporting a
 * SignResult. Cancel and clear are forwarded with the same shifted index. Unlike the seal path it
 * also keeps video and photo evidence, each as a hash under the next evidence index. All of the
 * state it uses lives on SignatureActivity.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;

/**
 * Bridges the signing board of the "sps" path to the caller's OnSignatureResultListener. Indexes
 * are reported without the 200 offset of the cache, so Cid 200 comes back as 0.
 */
class SignConfirmListener implements BJCAAnySignOnConfirmListener {

    final SignatureActivity activity;

    SignConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        final SignatureObj signObj = this.activity.signatureObj;
        // singleInputApi is cleared after a confirm or a cancel, so a repeated confirm returns here.
        if (this.activity.singleInputApi == null || signObj == null) return;

        // Cast once and reused for both scalings and for the track lookup.
        BJCAAnySignAbsSingleInputApi input = (BJCAAnySignAbsSingleInputApi) this.activity.singleInputApi;
        OnSignatureResultListener listener = this.activity.signatureResultListener;
        // Computed before the try, so the success path and both error paths report the same index;
        // Cid 205 comes back as 5.
        int index = this.activity.signIndex - 200;
        try {
            Bitmap bitmap;
            // As for seals: below a dp-to-pixel ratio of 2.9 the stored image is scaled by
            // SIG_SCALE_RATIO and the listener gets a full-size one.
            if (this.activity.configManager.getDpToPixalRatio() < 2.9f) {
                signObj.signature = input.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
                bitmap = input.scaleSignature(1f);
            } else {
                signObj.signature = input.scaleSignature(1f);
                bitmap = signObj.signature.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Image and ImageFMT are what getSignatureBitmap and the request read.
            signObj.compressSignatureImage();
            // The board built here writes its points into bjcaSignatureObj; a custom input keeps
            // its own object.
            signObj.pointStrackString = this.activity.bjcaSignatureObj != null
                    ? this.activity.bjcaSignatureObj.pointStrackString
                    : input.getmToShow_sign().pointStrackString;
            // The request carries the handwriting: the point track becomes the script of Points.
            if (signObj.pointStrackString != null) {
                // Created only when absent, so an existing Points object is kept and filled.
                if (signObj.Points == null) signObj.Points = new PlainData();
                // The line count is the number of newline-separated entries; "a\nb" gives 2 and
                // "a\n\nb" gives 3. Screen size comes from the config manager.
                GenUtil.setEncodedTrackInfo(signObj.Signer, signObj.Points, signObj.penColor,
                        signObj.pointStrackString, signObj.pointStrackString.split("\n").length,
                        this.activity.configManager.getScreenWidthPixals(),
                        this.activity.configManager.getScreenHeightPixals());
            }

            // Without a listener the result is not filled and the activity is not destroyed here,
            // but singleInputApi is still cleared below.
            if (listener != null) {
                SignResult result = this.activity.signResult;
                result.signIndex = index;
                result.signType = SignatureType.SIGN_TYPE_SIGN;
                result.resultCode = 0;
                result.signature = bitmap;
                // The raw point lines go into the result only when recording is enabled on the
                // object and a track exists; otherwise pointStack keeps its earlier value.
                if (signObj.enableSignatureRecording && signObj.pointStrackString != null) {
                    result.pointStack = signObj.pointStrackString.split("\n");
                }
                // The activity is destroyed before the result is delivered.
                this.activity.destroy();
                listener.onSignResult(result);
            }
            // Reached only after success, so a second confirm returns at the check above.
            this.activity.singleInputApi = null;
        } catch (Throwable e) {
            final String message = e.getMessage();
            if (message != null) {
                AnySignLogger.w_full(message);
            }
            // Reported with ERROR_OUT_OF_MEMORY as the code; result.signature is not set on this
            // path.
            if (e instanceof OutOfMemoryError && listener != null) {
                SignResult result = this.activity.signResult;
                result.signIndex = index;
                result.signType = SignatureType.SIGN_TYPE_SIGN;
                result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
                this.activity.destroy();
                listener.onSignResult(result);
            } else if (listener != null) {
                // The signature could not be made; the screen closes, so the caller is told as
                // for a cancel.
                listener.onCancel(index, SignatureType.SIGN_TYPE_SIGN);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Clearing leaves singleInputApi in place, so the user can write again and still confirm.
        if (this.activity.signatureResultListener != null)
            this.activity.signatureResultListener.onDismiss(this.activity.signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
    }

    @Override
    public void onCancel() {
        // Cleared so that a later onConfirm returns early.
        this.activity.singleInputApi = null;
        if (this.activity.signatureResultListener != null)
            this.activity.signatureResultListener.onCancel(this.activity.signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
    }

    /**
     * The recorded video becomes video evidence of the signature, under the next free index.
     */
    @Override
    public void onVideoConfirm(String video) {
        SignatureObj signObj = this.activity.signatureObj;
        // Nothing is added unless the object asks for evidence; the hash is taken over the
        // string's own bytes in the platform default charset.
        if (signObj != null && signObj.isAddEvidence && video != null) {
            // If getEviIndex() returns 3, this evidence goes in at index 4.
            signObj.addEvidenceToPoints(signObj, signObj.getEviIndex() + 1,
                    CryptoUtil.hashEvidence(video.getBytes()), null, DataType.MEDIA_MP4);
        }
    }

    /**
     * The JPEG taken on confirm becomes photo evidence of the signature, under the next free index.
     */
    @Override
    public void onCameraConfirm(byte[] jpeg) {
        SignatureObj signObj = this.activity.signatureObj;
        // Skipped for a null photo or when isAddEvidence is false; the hash is taken over the JPEG
        // bytes as given.
        if (signObj != null && signObj.isAddEvidence && jpeg != null) {
            signObj.addEvidenceToPoints(signObj, signObj.getEviIndex() + 1,
                    CryptoUtil.hashEvidence(jpeg), null, DataType.IMAGE_JPEG);
        }
    }
}
