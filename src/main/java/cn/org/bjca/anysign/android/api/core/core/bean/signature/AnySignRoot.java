/*
 * Gson bean of the signing request envelope. getJsonStr writes each exposed field under its own
 * name, with Digest as a nested object, using the shared GsonUtil. Unlike SealAnySignRoot, it
 * carries no PROModel.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

/**
 * The signing request datagram: the protocol version, the session key encrypted for the server
 * certificate (with that certificate's serial number), the FormInfo JSON encrypted with the
 * session key (Base64) and a digest of it.
 */
public class AnySignRoot implements ISerializableObj {
    @Expose
    public String Version;
    @Expose
    public String EncKey;
    @Expose
    public String EncCertSN;
    @Expose
    public String EncData;
    @Expose
    public Digest Digest;

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }
}
