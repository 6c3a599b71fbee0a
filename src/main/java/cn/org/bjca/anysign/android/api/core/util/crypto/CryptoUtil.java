/*
 * Static helpers for the request. Evidence and work-order hashes follow Default_Cert_EncAlg, and
 * seal hashes follow SealSign_Default_Cert_EncAlg. Both settings are read on every call, so
 * changing them later changes later hashes. encrypt and crc32 work on raw bytes, and
 * getSecurityInterface returns a new security library object on each call.
 */
package cn.org.bjca.anysign.android.api.core.util.crypto;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.wsecx.WSecXInterfaceImpl;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes and the request cipher of the signing SDK.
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
        // equalsIgnoreCase lets sm2 match as well; any other value, including a misspelling, falls
        // back to SHA-1.
        String digest = "SM2".equalsIgnoreCase(AnySignBuild.Default_Cert_EncAlg) ? "SM3" : "SHA-1";
        try {
            return Base64.encodeToString(MessageDigest.getInstance(digest).digest(content), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // A missing digest provider becomes an unchecked exception, so callers need not catch
            // it, but the call fails right here.
            throw new IllegalStateException(digest + " is not available", e);
        }
    }

    /**
     * Hash of seal content as one-line Base64: SHA-1, or SM3 when
     * AnySignBuild.SealSign_Default_Cert_EncAlg is SM2.
     */
    public static String hash(byte[] content) {
        String digest = "SM2".equalsIgnoreCase(AnySignBuild.SealSign_Default_Cert_EncAlg) ? "SM3" : "SHA-1";
        try {
            return Base64.encodeToString(MessageDigest.getInstance(digest).digest(content), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(digest + " is not available", e);
        }
    }

    /**
     * Hash of the work order number, the same digest as hashEvidence.
     */
    public static String hashWorkOrder(byte[] workOrder) {
        return hashEvidence(workOrder);
    }

    /**
     * The security library that makes the request's key and encrypts it for the server.
     */
    public static WSecXInterfaceImpl getSecurityInterface(Context context) {
        return new WSecXInterfaceImpl();
    }

    /**
     * The request body cipher: Triple DES (ECB, PKCS#5 padding) with a 24-byte key.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        // init rejects a key of a length DESede does not accept. PKCS5 padding rounds the output
        // up to the next multiple of 8 bytes: 10 bytes give 16, and 16 give 24.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }

    /**
     * CRC-32 of data as a decimal number.
     */
    public static String crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // getValue is the unsigned 32-bit result held in a long, so the text is never negative;
        // for the bytes of 123456789 it is 3421780262.
        return Long.toString(crc.getValue());
    }
}
