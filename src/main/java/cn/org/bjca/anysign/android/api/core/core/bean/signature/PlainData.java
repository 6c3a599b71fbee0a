/*
 * Gson bean pairing an empty P10Data block with the signer's CertOID.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * Points of a signature: the certificate-bound evidence data.
 */
public class PlainData {
    @Expose
    public P10Data P10Data;
    @Expose
    public CertOID CertOID;
}
