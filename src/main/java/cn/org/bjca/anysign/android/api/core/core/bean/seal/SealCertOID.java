/*
 * Holds the seal's signer identity and point protocol fields together with two hash lists that
 * Gson writes as arrays. Both lists start empty. addEvidence picks a list by kind and keeps one
 * entry per index in it.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.HashEvidenceObj;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Signer identity and hash lists of a seal: script hashes and evidence hashes.
 */
public class SealCertOID {
    /**
     * Kinds accepted by addEvidence.
     */
    public static final int SCRIPTHASH = 0;
    public static final int EVIDENCEHASH = 1;

    @Expose
    public String PROModel;
    @Expose
    public String Version;
    @Expose
    public String Hashalg;
    @Expose
    public String IDType;
    @Expose
    public String IDNumber;
    @Expose
    public ArrayList<HashEvidenceObj> ScriptHash = new ArrayList<>();
    @Expose
    public ArrayList<HashEvidenceObj> EvidenceHash = new ArrayList<>();

    /**
     * Stores the hash under its index in the list of the given kind, replacing an entry with the
     * same index. The data type goes in as its MIME string, e.g. IMAGE_PNG as "image/png".
     */
    public void addEvidence(int index, String hash, DataType dataType, String conId, int kind) {
        // Any kind other than SCRIPTHASH, not only EVIDENCEHASH, lands in the evidence list.
        ArrayList<HashEvidenceObj> list = kind == SCRIPTHASH ? ScriptHash : EvidenceHash;
        Iterator<HashEvidenceObj> iterator = list.iterator();
        // Every entry with that index is removed, so afterwards the list holds at most one entry
        // per index; the new entry goes at the end.
        while (iterator.hasNext()) {
            if (iterator.next().index == index) {
                iterator.remove();
            }
        }
        // The name is split at its single underscore: MEDIA_3GP2 gives media and 3gp2, so Type
        // becomes media/3gp2. conId is stored as the entry's Format.
        String[] parts = dataType.name().toLowerCase().split("_");
        list.add(new HashEvidenceObj(index, hash, parts[0] + "/" + parts[1], conId));
    }
}
