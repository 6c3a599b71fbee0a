/*
 * Gson bean of one signer: ID type, ID number and the nested BioFeature.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * Signer identity and biometric evidence of one signature.
 */
public class CertOID {
    @Expose
    public String IDType;
    @Expose
    public String IDNumber;
    @Expose
    public BioFeature BioFeature;
}
