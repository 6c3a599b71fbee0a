/*
 * Gson bean of the request digest; its field names are the JSON keys.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import com.google.gson.annotations.Expose;

/**
 * Check value of a request's encrypted data: the algorithm and its result.
 */
public class Digest {
    @Expose
    public String Alg;
    @Expose
    public String Value;
}
