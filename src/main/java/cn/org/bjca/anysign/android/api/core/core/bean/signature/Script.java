/*
 * Gson bean of one handwriting script. Count and Color are strings, the reference size is numeric,
 * and the device nests as an object.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 签名笔迹: encoded point track, pen colour (RGB as a decimal string), point count, and the
 * device and reference size it was written on.
 */
public class Script {
    @Expose
    public String Color;
    @Expose
    public String Data;
    @Expose
    public String Count;
    @Expose
    public Device Device;
    @Expose
    public int RefWidth;
    @Expose
    public int RefHeight;
}
