/*
 * A lazily created singleton shared by the seal path. It holds the seal objects in one list
 * exposed under two getter names, plus the channel, the original and the listener. Unlike
 * AnySignMemcache it has no clear method, so every value stays until it is overwritten.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;

import java.util.ArrayList;

/**
 * Process-wide store of the seal (MSDS) session: the seal objects, found by signIndex, and the
 * result listener.
 */
public class AnySignSealMemcache {

    private static AnySignSealMemcache instance;

    private final ArrayList<SealSignObj> sealSignObjs = new ArrayList<>();
    private OnSealSignResultListener resultListener;
    private String channel;
    private SealOriginal original;

    private AnySignSealMemcache() {
    }

    /**
     * Synchronized so that first use from two threads still yields one instance.
     */
    public static synchronized AnySignSealMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignSealMemcache();
        }
        return instance;
    }

    /**
     * Returns the live list; objects added through it are the ones getSignObjs later hands to the
     * request builder.
     */
    public ArrayList<SealSignObj> getSealSignObjs() {
        return sealSignObjs;
    }

    /**
     * The same list as getSealSignObjs; the request builder reads it under this name.
     */
    public ArrayList<SealSignObj> getSignObjs() {
        return sealSignObjs;
    }

    /**
     * The seal session's channel (its "hint serial").
     */
    public void setHintSerial(String channel) {
        // Stored in the channel field, so getChannel returns whatever was passed here.
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setSealOriginal(SealOriginal original) {
        this.original = original;
    }

    public SealOriginal getOriginal() {
        return original;
    }

    public void setResultListener(OnSealSignResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public OnSealSignResultListener getOnSealSignResultListener() {
        return resultListener;
    }
}
