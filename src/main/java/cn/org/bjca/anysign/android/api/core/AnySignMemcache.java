/*
 * A lazily created singleton that holds one shared set of session data for the API, the signing
 * and comment screens and the request builder. Its lists are final and handed out directly, so
 * callers add and remove through the getters rather than through setters. clearAll empties them in
 * place, so a list reference held elsewhere stays valid but becomes empty. Only getInstance is
 * synchronized; the fields themselves are read and written without locking.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;

import java.util.ArrayList;

/**
 * Process-wide store of the signature session: channel, work order, original content, data and
 * cachet objects, signature objects (Cid raised by 200), comment objects (Cid raised by 300) and
 * the result listener. The signing screen reads it by the Cid passed in its intent.
 */
public class AnySignMemcache {

    private static AnySignMemcache instance;

    private String channel;
    private String workOrderNo;
    private OriginalContent original;
    private final ArrayList<Signature> signatureObjs = new ArrayList<>();
    private final ArrayList<Signature> commentObjs = new ArrayList<>();
    /**
     * Working list of the request builder: signatures and comments that go into one datagram.
     */
    private final ArrayList<Signature> signatures = new ArrayList<>();
    private final ArrayList<DataObj> datas = new ArrayList<>();
    private final ArrayList<CachetObj> cachets = new ArrayList<>();
    private OnSignatureResultListener signatureListener;

    private AnySignMemcache() {
    }

    /**
     * Synchronized so that two threads on first use cannot each create a store.
     */
    public static synchronized AnySignMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignMemcache();
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public OriginalContent getOriginal() {
        return original;
    }

    /**
     * The content's name is the work order number.
     */
    public void setOriginal(OriginalContent original) {
        this.original = original;
        // Also clears the work order number when the content is null, so the two never disagree.
        this.workOrderNo = original == null ? null : original.getContentName();
    }

    public ArrayList<Signature> getSignatureObjs() {
        return signatureObjs;
    }

    public ArrayList<Signature> getCommentObjs() {
        return commentObjs;
    }

    public ArrayList<Signature> getSignatures() {
        return signatures;
    }

    public ArrayList<DataObj> getDatas() {
        return datas;
    }

    public ArrayList<CachetObj> getCachets() {
        return cachets;
    }

    public void setSignatureListener(OnSignatureResultListener listener) {
        this.signatureListener = listener;
    }

    /**
     * Returns the same field as getResultListener.
     */
    public OnSignatureResultListener getOnSignatureResultListener() {
        return signatureListener;
    }

    public OnSignatureResultListener getResultListener() {
        return signatureListener;
    }

    /**
     * Empties the session: every object, the channel, the original content and the listener.
     */
    public void clearAll() {
        channel = null;
        workOrderNo = null;
        original = null;
        // Cleared in place rather than replaced, because the getters hand out these very list
        // objects.
        signatureObjs.clear();
        commentObjs.clear();
        signatures.clear();
        datas.clear();
        cachets.clear();
        signatureListener = null;
    }
}
