/*
 * Gson bean of the signing form, written through the shared GsonUtil. Lists left null are left out
 * of the JSON, since Gson skips null fields by default. IsUnit is always written.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.DataObj;
import cn.org.bjca.anysign.android.api.core.Signature;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The plain content of a signing request: work order number and its hash, channel, the written
 * signatures and comments, the data objects, the unit seals, and whether it is a unit's request.
 */
public class FormInfo implements ISerializableObj {
    @Expose
    public String WONo;
    @Expose
    public String WOHash;
    @Expose
    public String Channel;
    @Expose
    public ArrayList<Signature> USignArray;
    @Expose
    public ArrayList<DataObj> DataArray;
    @Expose
    public ArrayList<CachetObj> CachetArray;
    /**
     * ExtInfo has no fields, so when it is set it is written as an empty object.
     */
    @Expose
    public ExtInfo ExtInfo;
    @Expose
    public boolean IsUnit = false;

    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, this.getClass());
    }
}
