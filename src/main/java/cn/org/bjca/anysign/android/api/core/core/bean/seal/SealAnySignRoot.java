/*
 * Gson bean of the seal request envelope. getJsonStr writes its exposed fields through the shared
 * GsonUtil, using the field names as JSON keys and nesting the SealDigest as an object.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

/**
 * The seal (MSDS) request datagram: as the signature request, with its protocol model.
 */
public class SealAnySignRoot implements ISerializableObj {
    @Expose
    public String PROModel;
    @Expose
    public String Version;
    @Expose
    public String EncKey;
    @Expose
    public String EncCertSN;
    @Expose
    public String EncData;
    @Expose
    public SealDigest Digest;

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }
}
