/*
 * Receives the input dialog's callbacks for one SignatureActivity and turns them into calls on
 * that activity's result listener, collecting evidence and the signature in its shared signResult.
 * Confirm renders the signature, attaches the point track, reports the result and clears the
 * activity's references, while cancel and dismiss pass straight through.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAnySignBuild;
import cn.org.bjca.anysign.util.ErrorLogger;

final class SignatureConfirmListener implements BJCAAnySignOnConfirmListener {
    private SignatureActivity activity;

    SignatureConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraConfirm(byte[] evi) {
        // Evidence is kept only when both it and signResult exist; it reaches the listener with
        // the next successful confirm.
        if (this.activity.signResult != null && evi != null)
            this.activity.signResult.eviPic = evi;
    }

    @Override
    public final void onCancel() {
        // With inputApi null, a later confirm, pause or resume does nothing.
        this.activity.inputApi = null;
        if (this.activity.resultListener != null)
            this.activity.resultListener.onCancel();
    }

    @Override
    public final void onConfirm() {
        Bitmap signBitmap;
        if (this.activity.inputApi != null) {
            BJCAAnySignSignatureObj signature = this.activity.signatureObj;
            float ratio = this.activity.configManager.getDpToPixalRatio();
            try {
                // Below a ratio of 2.9 the stored signature uses SIG_SCALE_RATIO and the reported
                // bitmap scale 1; from 2.9 up, for example 3.0 at 480 dpi, both use scale 1 and
                // the report gets a separate mutable ARGB_8888 copy.
                if (ratio < 2.9F) {
                    signature.signature = this.activity.inputApi.scaleSignature(BJCAAnySignAnySignBuild.SIG_SCALE_RATIO);
                    signBitmap = this.activity.inputApi.scaleSignature(1.0F);
                } else {
                    signature.signature = this.activity.inputApi.scaleSignature(1.0F);
                    signBitmap = signature.signature.copy(Bitmap.Config.ARGB_8888, true);
                }
                // Runs before the point string is read below, which splits it into one entry per
                // line.
                signature.ensurePointTrack();
                if (this.activity.resultListener != null) {
                    this.activity.signResult.resultCode = 0;
                    this.activity.signResult.signature = signBitmap;
                    if (signature.enableSignatureRecording)
                        this.activity.signResult.pointStack = signature.pointStrackString.split("\n");
                    this.activity.resultListener.onSignResult(this.activity.signResult);
                }
                // Cleared even without a listener, and inputApi is dropped so a second confirm
                // does nothing.
                signature.pointStrackString = null;
                signature.signature = null;
                this.activity.inputApi = null;
            } catch (Throwable e) {
                String message = e.getMessage();
                if (message != null)
                    ErrorLogger.log(message);
                // Any other failure reaches the listener as a cancel: the screen closes after
                // confirm, so the signature cannot be taken again.
                if (e instanceof OutOfMemoryError && this.activity.resultListener != null) {
                    this.activity.signResult.resultCode = 31000404;
                    this.activity.resultListener.onSignResult(this.activity.signResult);
                } else if (this.activity.resultListener != null) {
                    this.activity.resultListener.onCancel();
                }
            }
        }
    }

    @Override
    public final void onDismiss() {
        // A dismissal reaches the listener as onClear, not as a cancel.
        if (this.activity.resultListener != null)
            this.activity.resultListener.onClear();
    }

    @Override
    public final void onVideoConfirm(String evi) {
        if (this.activity.signResult != null && evi != null)
            this.activity.signResult.eviVideo = evi;
    }
}
