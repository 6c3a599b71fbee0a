/*
 * Holds three HA string settings as public fields, with equals, hashCode and toString based on
 * their values; the Builder gathers the values and passes them to a private constructor.
 */
package com.melmeno.lib.common;

import java.io.Serializable;

/**
 * HA的配置选项
 */
public class HAOptions implements Serializable{

    public HAOptions() {
    }

    /**
     * Used only by the Builder; the public no-arg constructor leaves all three fields null for
     * direct assignment.
     */
    private HAOptions(String OSSBucketName, String universalHost, String RSAPublicKey) {
        this.OSSBucketName = OSSBucketName;
        UniversalHost = universalHost;
        this.RSAPublicKey = RSAPublicKey;
    }

    public String OSSBucketName;

    public String UniversalHost;

    /**
     * RSA 公钥
     */
    public String RSAPublicKey;

    /**
     * Requires an exact class match; each string compares by content, and two nulls count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HAOptions that = (HAOptions) o;

        if (OSSBucketName != null ? !OSSBucketName.equals(that.OSSBucketName) : that.OSSBucketName != null)
            return false;
        if (UniversalHost != null ? !UniversalHost.equals(that.UniversalHost) : that.UniversalHost != null)
            return false;
        return RSAPublicKey != null ? RSAPublicKey.equals(that.RSAPublicKey) : that.RSAPublicKey
                == null;

    }

    /**
     * With all three fields null the result is 0. With only RSAPublicKey set it equals that
     * string's hashCode, because the earlier zeros stay zero when multiplied by 31.
     */
    @Override
    public int hashCode() {
        int result = OSSBucketName != null ? OSSBucketName.hashCode() : 0;
        result = 31 * result + (UniversalHost != null ? UniversalHost.hashCode() : 0);
        result = 31 * result + (RSAPublicKey != null ? RSAPublicKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HAOptions{" +
                "OSSBucketName='" + OSSBucketName + '\'' +
                ", UniversalHost='" + UniversalHost + '\'' +
                ", RSAPublicKey='" + RSAPublicKey + '\'' +
                '}';
    }

    /**
     * Unset fields stay null, and each build call returns a new object.
     */
    public static final class Builder {
        private String mOSSBucketName;
        private String mUniversalHost;
        private String mRSAPublicKey;

        public Builder setOSSBucketName(String OSSBucketName) {
            mOSSBucketName = OSSBucketName;
            return this;
        }

        public Builder setUniversalHost(String universalHost) {
            mUniversalHost = universalHost;
            return this;
        }

        public Builder setRSAPublicKey(String RSAPublicKey) {
            mRSAPublicKey = RSAPublicKey;
            return this;
        }

        public HAOptions build() {
            return new HAOptions(mOSSBucketName, mUniversalHost, mRSAPublicKey);
        }
    }
}
