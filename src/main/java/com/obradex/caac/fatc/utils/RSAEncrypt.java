/*
 * encrypt decodes the fixed public key, builds an RSA cipher and returns Base64 of the ciphertext.
 * Nothing is cached, so the key is decoded and parsed on every call.
 */
package com.obradex.caac.fatc.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the login password for the server: RSA with PKCS#1 v1.5 padding under the server's
 * public key, Base64 without line breaks. The server holds the matching private key.
 */
public class RSAEncrypt {

    /**
     * X.509 (SubjectPublicKeyInfo) encoding of the 2048-bit public key, Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkER/hcIZ8perHqmDvtKIeSzL4JI6tdgbr8BvOBF3Lwvk3tcoIpG69XlK0y6amtRvTayvW2UjbojCTmvbeVF2hZljXMRSCOOwmmg4h8XiSMJUDW8FNNKDko0uP5tB/DFgzv1yfQyts5JgjZgG0AF8uh5UFE9fHqK0hzncFv1CvHKQLULGZmyldHzujmGo+XcKwSFvgVjffO9Z2DPaILOe7vfNOqdyM1PbuWHDSKH9E7xEMFhBbkxuO1523uHu9MKb1vQ5X77zJd0jTGVxevZ/G7Itv3lwFd+XJI43PUryS3RnYRPrWnMUUrJr1RToC8u3jDPr1XCWwwol2rv8C9bB3wIDAQAB";

    /**
     * One RSA block carries the text: with a 2048-bit key and PKCS#1 v1.5 padding, 256 - 11 = 245
     * bytes of UTF-8 at most. PKCS#1 v1.5 padding is random, so the same password gives different
     * output on each call.
     */
    public static String encrypt(String text) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // UTF-8, so each Chinese character uses three of the byte limit.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null text or too long an input, becomes one unchecked
            // exception with the cause kept.
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
