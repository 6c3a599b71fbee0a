/*
 * Holds connection settings as public fields, with equals, hashCode and toString based on the
 * values of all seven fields. Instances come either from the public no-arg constructor, after
 * which fields are set directly, or from the Builder, which gathers the values and passes them to
 * a private constructor in one step.
 */
package com.melmeno.lib.common;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;
import java.util.Map;

/**
 * ACCS(消息推送)的配置选项
 */
public class AccsOptions implements Serializable {
    public String Domain;
    public String ChannelDomain;
    /**
     * Starts as an empty map only on the no-arg path; the Builder passes its own reference, which
     * stays null unless setServiceIdMap was called.
     */
    public Map<String, String> ServiceIdMap = new ArrayMap<String, String>();

    /**
     * 是否需要AMDC动态选取IP,默认为false
     */
    public boolean EnableAmdc = false;
    public boolean ForbiddenBgSession = false;

    /**
     * Both key fields are plain ints that default to 0 on either path.
     */
    public int PubKey;

    public int ChannelPubKey;

    public AccsOptions() {
    }

    /**
     * Stores the map reference as given, so later changes to the caller's map show through in this
     * object.
     */
    private AccsOptions(String domain, String channelDomain, Map<String, String> serviceIdMap,
                        boolean enableAmdc, boolean forbiddenBgSession, int pubKey, int channelPubKey) {
        Domain = domain;
        ChannelDomain = channelDomain;
        ServiceIdMap = serviceIdMap;
        EnableAmdc = enableAmdc;
        ForbiddenBgSession = forbiddenBgSession;
        PubKey = pubKey;
        ChannelPubKey = channelPubKey;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base one; the strings
     * and the map compare by content, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccsOptions that = (AccsOptions) o;

        if (EnableAmdc != that.EnableAmdc) return false;
        if (ForbiddenBgSession != that.ForbiddenBgSession) return false;
        if (PubKey != that.PubKey) return false;
        if (ChannelPubKey != that.ChannelPubKey) return false;
        if (Domain != null ? !Domain.equals(that.Domain) : that.Domain != null) return false;
        if (ChannelDomain != null ? !ChannelDomain.equals(that.ChannelDomain) : that.ChannelDomain != null)
            return false;
        return ServiceIdMap != null ? ServiceIdMap.equals(that.ServiceIdMap) : that.ServiceIdMap == null;

    }

    /**
     * Folds the fields in a fixed order as result = 31 * result + part, using 0 for null and 1 or
     * 0 for booleans. For example, with all fields null or false, PubKey 1 and ChannelPubKey 2,
     * the result goes 0 to 1 to 31 * 1 + 2 = 33.
     */
    @Override
    public int hashCode() {
        int result = Domain != null ? Domain.hashCode() : 0;
        result = 31 * result + (ChannelDomain != null ? ChannelDomain.hashCode() : 0);
        result = 31 * result + (ServiceIdMap != null ? ServiceIdMap.hashCode() : 0);
        result = 31 * result + (EnableAmdc ? 1 : 0);
        result = 31 * result + (ForbiddenBgSession ? 1 : 0);
        result = 31 * result + PubKey;
        result = 31 * result + ChannelPubKey;
        return result;
    }

    @Override
    public String toString() {
        return "AccsOptions{" +
                "Domain='" + Domain + '\'' +
                ", ChannelDomain='" + ChannelDomain + '\'' +
                ", ServiceIdMap=" + ServiceIdMap +
                ", EnableAmdc=" + EnableAmdc +
                ", ForbiddenBgSession=" + ForbiddenBgSession +
                ", PubKey=" + PubKey +
                ", ChannelPubKey=" + ChannelPubKey +
                '}';
    }

    /**
     * Unset builder fields stay null, false or 0; each build call makes a new object, but all of
     * those objects share the same map reference.
     */
    public static final class Builder {
        private String mDomain;
        private String mChannelDomain;
        private Map<String, String> mServiceIdMap;
        private boolean mEnableAmdc;
        private boolean mForbiddenBgSession;
        private int mPubKey;
        private int mChannelPubKey;

        public Builder setDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setChannelDomain(String channelDomain) {
            mChannelDomain = channelDomain;
            return this;
        }

        public Builder setServiceIdMap(Map<String, String> serviceIdMap) {
            mServiceIdMap = serviceIdMap;
            return this;
        }

        public Builder setEnableAmdc(boolean enableAmdc) {
            mEnableAmdc = enableAmdc;
            return this;
        }

        public Builder setForbiddenBgSession(boolean forbiddenBgSession) {
            mForbiddenBgSession = forbiddenBgSession;
            return this;
        }

        public Builder setPubKey(int pubKey) {
            mPubKey = pubKey;
            return this;
        }

        public Builder setChannelPubKey(int channelPubKey) {
            mChannelPubKey = channelPubKey;
            return this;
        }

        public AccsOptions build() {
            return new AccsOptions(mDomain, mChannelDomain, mServiceIdMap,
                    mEnableAmdc, mForbiddenBgSession, mPubKey, mChannelPubKey);
        }
    }
}
