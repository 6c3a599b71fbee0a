/*
 * Gson bean of the writing device: its size is stored as numbers, while the pressure maximum and
 * sample rate are strings.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * The writing device of a script.
 */
public class Device {
    @Expose
    public int Width;
    @Expose
    public int Height;
    @Expose
    public String DeviceID;
    @Expose
    public String DeviceName;
    @Expose
    public String DriverVer;
    @Expose
    public String PressMax;
    @Expose
    public String SampleRate;
}
