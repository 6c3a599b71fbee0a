/*
 * Gson bean of the seal form, written through the shared GsonUtil. Because only exposed fields are
 * written, the nested SealOriginal appears only as its hash and each SealSignObj only with the
 * fields it exposes.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The plain content of a seal request: channel, certificate algorithm, the original and its
 * hash, and the written seals.
 */
public class SealFormInfo implements ISerializableObj {
    @Expose
    public String Channel;
    @Expose
    public String EncAlg;
    @Expose
    public String RawHash;
    @Expose
    public SealOriginal Original;
    @Expose
    public ArrayList<SealSignObj> USignArray;

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }
}
