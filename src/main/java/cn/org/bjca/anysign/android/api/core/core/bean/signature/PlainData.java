package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * Points of a signature: the certificate-bound evidence data.
 */
public class PlainData {
    @Expose
    public CertOID CertOID;
}
