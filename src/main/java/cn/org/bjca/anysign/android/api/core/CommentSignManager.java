/*
 * Process-wide singleton that opens the handwritten-comment dialog for one comment object. A
 * caller passes the shared memcache to getInstance, then sets the id and the context, then calls
 * startSigning. startSigning finds the matching comment in the memcache, shows a SignInputDialog,
 * builds its view and attaches a CommentSignCallback to the dialog. The result listener is read
 * from the memcache once, when the instance is built. reset drops the instance and its state, so
 * the next getInstance builds a new one.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

public class CommentSignManager {
    /**
     * Image spans keyed by int; in this class the cache is only cleared, in reset.
     */
    SparseArray<BJCAAnySignTaggedImageSpan[]> spanCache;
    SignInputDialog signDialog;
    SignResult result;
    CommentObj commentObj;
    /**
     * Double-checked locking needs volatile here, so that a thread seeing a non-null instance also
     * sees it fully constructed.
     */
    private static volatile CommentSignManager instance = null;
    /**
     * Stays -1 until setSignId is called, and reset sets it back to -1.
     */
    int signId = -1;
    private Context context;
    private View view;
    /**
     * Static and overwritten on every getInstance call, even when the instance already exists, so
     * startSigning uses the cache passed last. The constructor reads it, so the first getInstance
     * must receive a non-null cache.
     */
    private static AnySignMemcache memcache;
    BJCAAnySignConfigManager configManager;
    OnSignatureResultListener resultListener;

    private CommentSignManager() {


        spanCache = new SparseArray<>();

        configManager = BJCAAnySignConfigManager.getInstance(context);
        // The config manager's buffer is cleared once each time a new instance is built.
        configManager.clearBuffer();

        // Captured once: a later getInstance with a different cache does not replace this
        // listener.
        resultListener = memcache.getResultListener();
    }

    public static CommentSignManager getInstance(AnySignMemcache cache) {

        memcache = cache;

        if (instance == null) {

            synchronized (CommentSignManager.class) {

                if (instance == null) {
                    instance = new CommentSignManager();
                }
            }
        }

        return instance;
    }

    public int startSigning() {


        // Linear search for the comment whose Cid equals signId; the first match wins. If none
        // matches, commentObj keeps its earlier value.
        List<Signature> commentObjList = memcache.getCommentObjs();
        for (Signature s : commentObjList) {
            if (s.Cid == signId) {
                commentObj = (CommentObj) s;
                break;
            }
        }


        // Each call makes a new dialog and a new SignResult and replaces the references from any
        // earlier call.
        signDialog = new SignInputDialog(commentObj.mass_dlg_type, context, commentObj, null);
        result = new SignResult();

        // Any failure in show or createView is logged. OutOfMemoryError reaches the listener with
        // code 31000404, any other failure as a cancel, with index signId - 300, so signId 301
        // reports index 1.
        try {

            signDialog.show();

            view = SignInputDialog.createView(commentObj.mass_dlg_type);

        } catch (Throwable t) {
            String msg = t.getMessage();
            if (msg != null) {
                AnySignLogger.w_full(msg);
            }

            if (t instanceof java.lang.OutOfMemoryError) {
                if (resultListener != null) {
                    result.signIndex = signId - 300;

                    result.signType = SignatureType.SIGN_TYPE_COMMENT;

                    result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;

                    resultListener.onSignResult(result);
                }
            } else if (resultListener != null) {
                // No comment can be taken: the caller is told as for a cancel.
                resultListener.onCancel(signId - 300, SignatureType.SIGN_TYPE_COMMENT);
            }
        }

        // The callback is attached after the try block, so it is set even when show or createView
        // failed.
        signDialog
                .setCallback(new CommentSignCallback(this));

        // Always returns 0; failures reach the caller only through the listener.
        return 0;
    }

    public void setSignId(int id) {
        signId = id;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public View getView() {

        return view;

    }

    /**
     * Clearing the static instance makes the next getInstance construct a new manager; this
     * object's span cache is also emptied.
     */
    public void reset() {
        instance = null;
        view = null;
        memcache = null;
        commentObj = null;
        signId = -1;
        configManager = null;
        spanCache.clear();
    }


}
