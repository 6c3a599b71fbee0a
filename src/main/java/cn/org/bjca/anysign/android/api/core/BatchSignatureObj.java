/*
 * Sets the inherited Cid and Signer directly and copies the rule list, so later changes to the
 * caller's list are not seen; a null list gives no rules.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One signature placed by several sign rules; the request holds one datagram per rule.
 */
public class BatchSignatureObj extends SignatureObj {

    private final ArrayList<SignRule> signRules = new ArrayList<>();

    public BatchSignatureObj(int cid, List<SignRule> signRules, Signer signer) {
        Cid = cid;
        Signer = signer;
        if (signRules != null) {
            this.signRules.addAll(signRules);
        }
    }

    public List<SignRule> getSignRules() {
        return signRules;
    }
}
