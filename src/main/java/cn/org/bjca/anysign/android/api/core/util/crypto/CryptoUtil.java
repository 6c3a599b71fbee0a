package cn.org.bjca.anysign.android.api.core.util.crypto;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of the signing SDK.
 */
public class CryptoUtil {

    /**
     * Hash of evidence content as one-line Base64. The digest follows the certificate algorithm of
     * AnySignBuild.Default_Cert_EncAlg: SHA-1 for RSA, SM3 for SM2. Null content gives null.
     */
    public static String hashEvidence(byte[] content) {
        if (content == null) {
            return null;
        }
        String digest = "SM2".equalsIgnoreCase(AnySignBuild.Default_Cert_EncAlg) ? "SM3" : "SHA-1";
        try {
            return Base64.encodeToString(MessageDigest.getInstance(digest).digest(content), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(digest + " is not available", e);
        }
    }
}
