package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;

import java.util.ArrayList;

/**
 * Process-wide store of the seal (MSDS) session: the seal objects, found by signIndex, and the
 * result listener.
 */
public class AnySignSealMemcache {

    private static AnySignSealMemcache instance;

    private final ArrayList<SealSignObj> sealSignObjs = new ArrayList<>();
    private OnSealSignResultListener resultListener;

    private AnySignSealMemcache() {
    }

    public static synchronized AnySignSealMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignSealMemcache();
        }
        return instance;
    }

    public ArrayList<SealSignObj> getSealSignObjs() {
        return sealSignObjs;
    }

    public void setResultListener(OnSealSignResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public OnSealSignResultListener getOnSealSignResultListener() {
        return resultListener;
    }
}
