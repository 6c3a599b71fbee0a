/*
 * Turns a confirmed handwritten seal into what the seal request needs. It takes the board's
 * bitmap, encodes it and records a hash of the encoded image as evidence. It then writes the pen
 * color, the encoded point track, its line count and a hash of the raw track into Script and
 * CertOID, fills in fixed device fields and reports a SealSignResult to the listener. All of the
 * state it reads and writes lives on SignatureActivity, and video and photo evidence are ignored
 * on this path.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.util.PointDataCodec;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

/**
 * Holds only the activity; every value is read from its fields when a callback runs, so it reports
 * whatever signIndex and result object the activity has at that moment.
 */
class SealSignConfirmListener implements BJCAAnySignOnConfirmListener {

    final SignatureActivity activity;

    SealSignConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        final SealSignObj signObj = this.activity.sealSignObj;
        // Nothing happens without both an input API and a seal object. singleInputApi is cleared
        // after a confirm or a cancel, so a repeated confirm returns here.
        boolean illegalSign = this.activity.singleInputApi == null || signObj == null;

        if (illegalSign) return;

        //如果是手机笔迹，判别是选择的系统笔还是导入的笔，选择的系统笔点取出来，导入的笔点直接用
        boolean isBJCAStack = this.activity.bjcaSignatureObj != null;
        // Below a dp-to-pixel ratio of 2.9, the stored signature is scaled by SIG_SCALE_RATIO, but
        // the listener still gets a full-size bitmap. At 2.9 or above, both are full size.
        boolean isDowngrade = this.activity.configManager.getDpToPixalRatio() < 2.9f;
        try {
            Bitmap bitmap;
            if (isDowngrade) {

                signObj.signature = ((BJCAAnySignAbsSingleInputApi) this.activity.singleInputApi).scaleSignature(AnySignBuild.SIG_SCALE_RATIO);//缩小图片
                bitmap = ((BJCAAnySignAbsSingleInputApi) this.activity.singleInputApi).scaleSignature(1f);
            } else {
                signObj.signature = ((BJCAAnySignAbsSingleInputApi) this.activity.singleInputApi).scaleSignature(1f);//原始图片
                // This is a separate mutable copy, so the bitmap handed to the listener stays
                // intact after signObj.signature is set to null below.
                bitmap = signObj.signature.copy(Bitmap.Config.ARGB_8888, true);//原始图片
            }

            // Encoding runs before the evidence hash on the next line, which is taken over
            // getContentBytes().
            signObj.encodeSignature();
            // Goes in at evidence index 1 with the hash of the encoded image, tagged
            // "hash/script"; the point-track hash further down goes into CertOID at index 0.
            signObj.addEvidenceToPoints(signObj, 1, CryptoUtil.hashEvidence(signObj.getContentBytes()), DataType.IMAGE_PNG, "hash/script");

            // Any Script the object already has is kept; only its fields are overwritten below.
            if (signObj.Script == null) {
                signObj.Script = new Script();
            }
            if (!isBJCAStack) {
                // Drops the alpha byte and keeps RGB as a decimal string. For example, opaque red
                // 0xFFFF0000 becomes "16711680".
                signObj.Script.Color = Integer.toString(0x00FFFFFF & signObj.penColor);
                // Without a board object the points come from the input API's own object; when
                // that is null, Script gets the color but no Data, no Count and no track hash.
                BJCAAnySignSignatureObj mToShow_sign = ((BJCAAnySignAbsSingleInputApi) this.activity.singleInputApi).getmToShow_sign();
                if (mToShow_sign != null) {
                    // Script.Data holds the encoded track, while the hash two lines down is taken
                    // over the raw track's bytes in the platform default charset.
                    signObj.Script.Data = PointDataCodec.encode(mToShow_sign.pointStrackString);
                    // Counts the lines of the point track. String.split drops trailing empty
                    // strings, so "a\nb\n" counts 2 and an empty track counts 1.
                    signObj.Script.Count = String.valueOf(mToShow_sign.pointStrackString.toString().split("\n").length);
                    String hash = CryptoUtil.hashEvidence(mToShow_sign.pointStrackString.getBytes());
                    signObj.Points.CertOID.addEvidence(0, hash, DataType.IMAGE_PNG, "hash/scriptdata", SealCertOID.SCRIPTHASH);
                }
            } else {
                // Same steps as the other branch, but taken from the activity's own board object,
                // which isBJCAStack guarantees is not null here.
                signObj.Script.Color = Integer.toString(0x00FFFFFF & signObj.penColor);
                signObj.Script.Data = PointDataCodec.encode(this.activity.bjcaSignatureObj.pointStrackString);
                signObj.Script.Count = String.valueOf(this.activity.bjcaSignatureObj.pointStrackString.toString().split("\n").length);
                String hash = CryptoUtil.hashEvidence(this.activity.bjcaSignatureObj.pointStrackString.getBytes());
                signObj.Points.CertOID.addEvidence(0, hash, DataType.IMAGE_PNG, "hash/scriptdata", SealCertOID.SCRIPTHASH);
            }
            // A new Device replaces any earlier one on every confirm; its sizes and strings are
            // fixed values, not measured from the screen.
            signObj.Script.Device = new Device();
            signObj.Script.Device.Width = 99999;
            signObj.Script.Device.Height = 99999;

            // Build.ID is the platform's build label and Build.MODEL the device model, so the same
            // device always produces the same names.
            signObj.Script.Device.DeviceID = android.os.Build.ID;
            signObj.Script.Device.DeviceName = "ANDROID_PAD_" + android.os.Build.MODEL;
            signObj.Script.Device.DriverVer = "Android_miniCoreV2.5.2";
            signObj.Script.Device.PressMax = "1024";
            signObj.Script.Device.SampleRate = "1024";
            signObj.Script.RefHeight = 400;
            signObj.Script.RefWidth = 200;

            // Without a seal listener nothing is reported and the activity is not destroyed here,
            // but the stored image is still dropped below.
            if (this.activity.sealSignResultListener != null) {
                this.activity.sealSignResult.signIndex = this.activity.signIndex;
                this.activity.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                this.activity.sealSignResult.resultCode = 0;
                this.activity.sealSignResult.signature = bitmap;

                // The activity is destroyed before the result is delivered.
                this.activity.destroy();

                this.activity.sealSignResultListener.onSignResult(this.activity.sealSignResult);
            }
            // Runs after the listener call, so listener code that reads signObj.signature still
            // finds the image.
            signObj.signature = null;
            // On this path it is cleared only after a completed build, so a repeated confirm then
            // returns at the early check.
            this.activity.singleInputApi = null;
        } catch (Throwable e) {
            // Any Throwable lands here, including out-of-memory errors raised while scaling the
            // bitmaps.
            final String message = e.getMessage();
            if (message != null) {
                AnySignLogger.w_full(message);
            }
            // Out of memory is reported as a result with a nonzero code and the screen destroyed
            // first, as on success; the result's signature is not set on this path, so it keeps
            // whatever it held before.
            if (e instanceof OutOfMemoryError) {
                if (this.activity.sealSignResultListener != null) {
                    this.activity.sealSignResult.signIndex = this.activity.signIndex;
                    this.activity.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    this.activity.sealSignResult.resultCode = 31010404;

                    this.activity.destroy();
                    this.activity.sealSignResultListener.onSignResult(this.activity.sealSignResult);
                }
            } else if (this.activity.sealSignResultListener != null) {
                // The signature could not be made; the screen closes, so the caller is told as
                // for a cancel.
                this.activity.sealSignResultListener.onCancel(this.activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
            }
        }

    }

    @Override
    public void onDismiss() {
        // Clearing leaves singleInputApi in place, so the user can write again and still confirm.
        if (this.activity.sealSignResultListener != null)
            this.activity.sealSignResultListener.onDismiss(this.activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
    }

    @Override
    public void onCancel() {
        // Cleared so that a later onConfirm returns early.
        this.activity.singleInputApi = null;
        if (this.activity.sealSignResultListener != null)
            this.activity.sealSignResultListener.onCancel(this.activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
    }

    /**
     * Video evidence is not kept for seals.
     */
    @Override
    public void onVideoConfirm(String s) {

    }

    /**
     * Photo evidence is likewise ignored.
     */
    @Override
    public void onCameraConfirm(byte[] bytes) {

    }
}
