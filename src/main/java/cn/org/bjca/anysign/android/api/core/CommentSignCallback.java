/*
 * Both paths read the listener and the index from the manager before calling manager.reset(), and
 * call the listener only after that reset.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * Outcome of the manager's comment dialog for the session's listener, as a comment
 * (SIGN_TYPE_COMMENT) with the index given to showCommentDialog (the Cid less 300). The manager is
 * reset afterwards, so the next comment gets a fresh one.
 */
class CommentSignCallback {

    final CommentSignManager manager;

    CommentSignCallback(CommentSignManager manager) {
        this.manager = manager;
    }

    /**
     * The joined comment image is kept in the comment object (Image, read by getCommentBitmap and
     * the request) and handed to the listener.
     */
    void onConfirm() {
        CommentObj commentObj = manager.commentObj;
        OnSignatureResultListener listener = manager.resultListener;
        SignResult result = manager.result;
        Bitmap bitmap = manager.signDialog.getCommentBitmap();
        // Stores an immutable ARGB_8888 copy for compression and sizing, while the result below
        // gets the original bitmap object.
        commentObj.signature = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        commentObj.compressSignatureImage();
        commentObj.ImageSize.setCommentImageWH(manager.configManager, bitmap.getWidth(), bitmap.getHeight());
        // Comments are stored with Cid raised by 300, so Cid 302 is reported as index 2.
        result.signIndex = manager.signId - 300;
        result.signType = SignatureType.SIGN_TYPE_COMMENT;
        result.resultCode = 0;
        result.signature = bitmap;
        manager.reset();
        if (listener != null) {
            listener.onSignResult(result);
        }
    }

    void onCancel() {
        OnSignatureResultListener listener = manager.resultListener;
        // Read before reset, so the reported index does not depend on what reset leaves in signId.
        int index = manager.signId - 300;
        manager.reset();
        if (listener != null) {
            listener.onCancel(index, SignatureType.SIGN_TYPE_COMMENT);
        }
    }
}
