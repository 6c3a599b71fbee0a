package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;

/**
 * Writes the drawn signature into core.currentSignObj, as read at callback time. Results, cancels
 * and dismisses are always reported as SIGN_TYPE_SIGN_COMMENT, whatever signType the caller
 * passes.
 */
class SealSignatureListener implements OnSignatureResultListener {
    final AnySignMiniCore core;
    final int signIndex;

    /**
     * Creates a listener for a seal signature operation.
     * @param core The core instance that started the signing.
     * @param signIndex The index of the signature in the seal.
     */
    SealSignatureListener(AnySignMiniCore core, int signIndex) {
        this.core = core;
        this.signIndex = signIndex;
    }

    /**
     * Callback once the user cancels the signature operation.
     * @param index  The index of the signature in the seal.
     * @param signType The type of seal signature.
     */
    @Override
    public void onCancel(int index, SignatureType signType) {
        core.signingInProgress = false;
        if (core.resultListener != null) {
            core.resultListener.onCancel(index, SignatureType.SIGN_TYPE_SIGN_COMMENT);
        }
    }

    /**
     * Callback once the signature dialog or screen is dismissed.
     * @param index  The index of the signature in the seal.
     * @param signType The type of seal signature.
     */
    @Override
    public void onDismiss(int index, SignatureType signType) {
        // Unlike onCancel, dismissing does not clear signingInProgress.
        if (core.resultListener != null) {
            core.resultListener.onDismiss(index, SignatureType.SIGN_TYPE_SIGN_COMMENT);
        }
    }

    /**
     * This method is invoked once the user has signed the seal.
     * @param r The result of signing the seal.
     */
    @Override
    public void onSignResult(SignResult r) {
        SealSignObj signObj = core.currentSignObj;
        if (signObj == null) {
            return;
        }

        try {
            signObj.signature = r.signature;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A copy is taken before encoding, because signObj.signature is set to null below. The
        // caller still receives a usable bitmap.
        Bitmap signBmp = signObj.signature.copy(Bitmap.Config.ARGB_8888, false);

        signObj.encodeSignature();

        byte[] beforeBuffer = signObj.getContentBytes();
        String hashValue = CryptoUtil.hash(beforeBuffer);
        // Script evidence uses point id 200 + signIndex; signIndex 1 gives 201.
        signObj.addEvidenceToPoints(signObj, signIndex + 200, hashValue, DataType.IMAGE_PNG, "hash/script");

        if (core.resultListener != null) {
            SealSignResult ret = new SealSignResult();
            ret.signIndex = signIndex;
            ret.signType = SignatureType.SIGN_TYPE_SIGN_COMMENT;
            ret.resultCode = 0;
            ret.signature = signBmp;
            core.resultListener.onSignResult(ret);
        }

        signObj.signature = null;
        core.signingInProgress = false;
    }
}
