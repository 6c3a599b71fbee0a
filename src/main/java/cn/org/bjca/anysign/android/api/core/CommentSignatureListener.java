package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;

/**
 * Writes the drawn signature into core.currentCommentObj. The evidence hash is attached to
 * core.currentSignObj, the seal that owns the comment. Outcomes are reported as SIGN_TYPE_COMMENT.
 */
class CommentSignatureListener implements OnSignatureResultListener {
    final AnySignMiniCore core;
    final int signIndex;
    final int commentIndex;

    /**
     * Creates a listener for a comment signature operation.
     * @param core The core instance that started the signing.
     * @param commentIndex The index of the comment signature in the seal.
     * @param signIndex The index of the signature in the seal.
     */
    CommentSignatureListener(AnySignMiniCore core, int commentIndex, int signIndex) {
        this.core = core;
        this.signIndex = signIndex;
        this.commentIndex = commentIndex;
    }

    /**
     * Callback once the user cancels the signature operation.
     * @param signType The type of seal signature.
     * @param index  The index of the signature in the seal.
     */
    @Override
    public void onCancel(int index, SignatureType signType) {
        // Both cancel and dismiss clear signingInProgress, after the outer listener has been told.
        if (core.resultListener != null) {
            core.resultListener.onCancel(index, SignatureType.SIGN_TYPE_COMMENT);
        }
        core.signingInProgress = false;
    }

    /**
     * Callback once the signature dialog or screen is dismissed.
     * @param signType The type of seal signature.
     * @param index  The index of the signature in the seal.
     */
    @Override
    public void onDismiss(int index, SignatureType signType) {
        if (core.resultListener != null) {
            core.resultListener.onDismiss(index, SignatureType.SIGN_TYPE_COMMENT);
        }
        core.signingInProgress = false;
    }

    /**
     * This method is invoked once the user has signed the comment.
     * @param r The result of signing the comment.
     */
    @Override
    public void onSignResult(SignResult r) {
        SealCommentObj commentObj = core.currentCommentObj;
        if (commentObj == null) {
            return;
        }

        try {
            commentObj.signature = r.signature;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The copy is taken before encodeSignature, so the caller receives its own bitmap
        // independent of the stored object.
        Bitmap signBmp = commentObj.signature.copy(Bitmap.Config.ARGB_8888, false);
        commentObj.encodeSignature();

        byte[] beforeBuffer = commentObj.getContentBytes();
        String hashValue = CryptoUtil.hash(beforeBuffer);
        // Remark evidence uses point id 300 + commentIndex; commentIndex 2 gives 302.
        core.currentSignObj.addEvidenceToPoints(core.currentSignObj, commentIndex + 300, hashValue, DataType.IMAGE_PNG,
                "hash/remark");

        if (core.resultListener != null) {
            SealSignResult ret = new SealSignResult();
            ret.signIndex = signIndex;
            ret.commentIndex = commentIndex;
            ret.signType = SignatureType.SIGN_TYPE_COMMENT;
            ret.signature = signBmp;
            ret.resultCode = 0;
            core.resultListener.onSignResult(ret);
        }
        core.signingInProgress = false;
    }
}
