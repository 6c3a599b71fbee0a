/*
 * Gson bean wrapping a seal's SealCertOID under the key CertOID.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

/**
 * Points of a seal.
 */
public class SealPlainData {
    @Expose
    public SealCertOID CertOID;
}
