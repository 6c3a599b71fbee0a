// Stand-in for WSecXInterfaceImpl of the vendor's security library (not served by Maven Central):
// random keys, Base64 and RSA encryption for a server certificate, done for real with the JDK.
package cn.org.bjca.wsecx;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class WSecXInterfaceImpl {

    /**
     * getCertInfo type: the certificate's serial number, as hex digits.
     */
    public static final byte CERT_INFO_SERIAL_NUMBER = 0x02;

    private final SecureRandom random = new SecureRandom();

    public byte[] Base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * length random bytes, Base64-encoded.
     */
    public String genRandom(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * data encrypted (RSA, PKCS#1 v1.5 padding) for the public key of cert (Base64 of an X.509
     * certificate), as Base64.
     */
    public String RSAPubKeyEncrypt(byte[] data, String cert) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, parse(cert).getPublicKey());
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /**
     * One item of cert; only CERT_INFO_SERIAL_NUMBER is known, other types give null.
     */
    public String getCertInfo(String cert, byte type) throws GeneralSecurityException {
        if (type != CERT_INFO_SERIAL_NUMBER) return null;
        return parse(cert).getSerialNumber().toString(16);
    }

    private X509Certificate parse(String cert) throws GeneralSecurityException {
        if (cert == null) throw new GeneralSecurityException("no certificate");
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64Decode(cert)));
    }
}
