/*
 * Holds the signature and comment objects of one session in two lists that start empty and grow
 * only through the add methods, and serialises itself to JSON through the shared Gson helper.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SignatureBundle implements ISerializableObj {
    @Expose
    private ArrayList<SignatureObj> signatures;
    @Expose
    private ArrayList<CommentObj> comments;

    public SignatureBundle() {
        this.signatures = new ArrayList<>();
        this.comments = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it show up in the serialised bundle.
     */
    protected ArrayList<SignatureObj> getSignatures() {
        return signatures;
    }

    public void addComment(CommentObj e) {
        this.comments.add(e);
    }

    public void addSignature(SignatureObj sig) {
        this.signatures.add(sig);
    }

    protected ArrayList<CommentObj> getComments() {
        return comments;
    }

    @Override
    public String getJsonStr() {
        // Passing this.getClass() makes Gson serialise a subclass by its own type.
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }
}
