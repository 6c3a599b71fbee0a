/*
 * Gson bean of one evidence entry. The constructor sets all four fields. index is the key the
 * owning lists use to replace entries.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * One evidence entry: its index, the hash of its content, its type and its format.
 */
public class HashEvidenceObj {
    @Expose
    public int index;
    @Expose
    public String Hash;
    @Expose
    public String Type;
    @Expose
    public String Format;

    public HashEvidenceObj(int index, String hash, String type, String format) {
        this.index = index;
        this.Hash = hash;
        this.Type = type;
        this.Format = format;
    }
}
