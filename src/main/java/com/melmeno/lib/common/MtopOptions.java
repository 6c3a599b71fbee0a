/*
 * Holds a domain string and two flags that default to false in a serializable value object. It is
 * built either through the nested Builder or with the public no-arg constructor and direct writes
 * to the public fields. Equality and hashing cover all three fields.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

public class MtopOptions implements Serializable {
    public String Domain;
    public boolean GlobalSpdySwitch=false;
    public boolean EnableNewDeviceId=false;

    private MtopOptions(String domain, boolean globalSpdySwitch, boolean enableNewDeviceId) {
        Domain = domain;
        GlobalSpdySwitch = globalSpdySwitch;
        EnableNewDeviceId = enableNewDeviceId;
    }

    public MtopOptions() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MtopOptions that = (MtopOptions) o;

        // The flags are compared first, then Domain null-safely, so two null domains count as
        // equal.
        if (GlobalSpdySwitch != that.GlobalSpdySwitch) return false;
        if (EnableNewDeviceId != that.EnableNewDeviceId) return false;
        return Domain != null ? Domain.equals(that.Domain) : that.Domain == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. For example, Domain null, GlobalSpdySwitch true and
        // EnableNewDeviceId false gives 0, then 31*0+1=1, then 31*1+0=31.
        int result = Domain != null ? Domain.hashCode() : 0;
        result = 31 * result + (GlobalSpdySwitch ? 1 : 0);
        result = 31 * result + (EnableNewDeviceId ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MtopOptions{" +
                "Domain='" + Domain + '\'' +
                ", GlobalSpdySwitch=" + GlobalSpdySwitch +
                ", EnableNewDeviceId=" + EnableNewDeviceId +
                '}';
    }

    /**
     * Unset values stay null for the domain and false for both flags. Each setter returns the
     * builder so that calls can be chained.
     */
    public static final class Builder {
        private String mDomain;
        private boolean mGlobalSpdySwitch=false;
        private boolean mEnableNewDeviceId=false;

        public Builder setDomain(String mDomain) {
            this.mDomain = mDomain;
            return this;
        }

        public Builder setGlobalSpdySwitch(boolean mGlobalSpdySwitch) {
            this.mGlobalSpdySwitch = mGlobalSpdySwitch;
            return this;
        }

        public Builder setEnableNewDeviceId(boolean mEnableNewDeviceId) {
            this.mEnableNewDeviceId = mEnableNewDeviceId;
            return this;
        }

        public MtopOptions build() {
            return new MtopOptions(mDomain, mGlobalSpdySwitch, mEnableNewDeviceId);
        }
    }
}
