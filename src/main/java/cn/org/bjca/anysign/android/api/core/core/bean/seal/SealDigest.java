/*
 * Gson bean of the seal request digest; its field names are the JSON keys.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

/**
 * Check value of a seal request's encrypted data: the algorithm and its result.
 */
public class SealDigest {
    @Expose
    public String Alg;
    @Expose
    public String Value;
}
