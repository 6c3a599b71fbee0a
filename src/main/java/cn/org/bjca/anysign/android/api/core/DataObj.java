/*
 * A plain record whose fields carry Gson's Expose; it has no setters, so the protected fields are
 * filled from this package or from subclasses.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;

import com.google.gson.annotations.Expose;

/**
 * 业务数据对象: Base64 data with its id, the id of the object it belongs to, and its document
 * rule.
 */
public class DataObj {
    @Expose
    protected int Cid;
    @Expose
    protected String Data;
    @Expose
    protected int OwnerCid;
    @Expose
    protected PDFCrdRule PDFCrdRule;

    public DataObj() {
    }
}
