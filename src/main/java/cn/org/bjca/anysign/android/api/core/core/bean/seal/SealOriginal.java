/*
 * Keeps only a Base64 hash of the document; the content bytes are not stored.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.util.crypto.CryptoUtil;

import com.google.gson.annotations.Expose;

/**
 * The document a seal is placed on; the request carries only its hash.
 */
public class SealOriginal {
    @Expose
    public String hashBase64;

    /**
     * A null hash is computed from the content.
     */
    public SealOriginal(byte[] content, String hashBase64) {
        // A given hash wins and the content is then ignored; otherwise the seal hash setting picks
        // SHA-1 or SM3.
        this.hashBase64 = hashBase64 != null ? hashBase64 : CryptoUtil.hash(content);
    }
}
