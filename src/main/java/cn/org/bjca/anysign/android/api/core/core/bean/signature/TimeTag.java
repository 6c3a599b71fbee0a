/*
 * Gson bean holding one time string; the whole class is deprecated.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 印章时间戳
 */
@Deprecated
public class TimeTag {
    @Expose
    public String Time;
}
