/*
 * Both fields carry Gson's Expose, so a Gson built to require it serializes them under the names
 * Cid and SignRule.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/**
 * 单位印章(公章)对象: its id and where it goes on the document.
 */
public class CachetObj {
    @Expose
    protected int Cid;
    @Expose
    protected SignRule SignRule;

    public CachetObj(int cid, SignRule signRule) {
        Cid = cid;
        SignRule = signRule;
    }
}
