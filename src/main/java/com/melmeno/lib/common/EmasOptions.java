/*
 * Carries the whole EMAS configuration: app credentials, two flags, a list of SDK class names to
 * start, a start activity name and one nested options object per service section. fromJson reads
 * it from a JSON document whose wrapper holds the options in private_cloud_config. The Builder
 * sets the same fields from code, and its copy constructor lets an existing set be edited. equals,
 * hashCode and toString cover all twelve fields, and nested sections compare through their own
 * equals.
 */
package com.melmeno.lib.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obradex.mobile.android.emas.aliyun.PrivateCloudEmasConfig;

import java.io.Serializable;
import java.util.List;

/**
 * EMAS SDK 的配置选项
 */
public class EmasOptions implements Serializable {
    /**
     * Returns null instead of throwing: any Throwable during parsing is logged, and a null wrapper
     * also yields null, which EmasClient.init then rejects with IllegalArgumentException.
     */
    public static EmasOptions fromJson(String jsonString) {
        PrivateCloudEmasConfig wrapper = null;
        try {
            wrapper = JSON.parseObject(jsonString, new TypeReference<PrivateCloudEmasConfig>() {});
        } catch (Throwable e) {
            Log.e("EmasOptions", "fromJson error", e);
        }
        // Only the wrapper's private_cloud_config field is kept; everything else in the wrapper is
        // discarded.
        return wrapper != null ? wrapper.private_cloud_config : null;
    }

    /**
     * EMAS 应用 App Key
     */
    public String Appkey;

    /**
     * EMAS 应用 App Secret
     */
    public String AppSecret;

    /**
     * EMAS 应用 Channel ID
     */
    public String ChannelId;

    /**
     * 是否使用Http进行API调用，默认值为false
     */
    public boolean UseHttp = false;

    /**
     * 是否是调试环境，默认非调试环境
     */
    public boolean Debug = false;

    /**
     * SDK初始化自动启动列表
     **/
    public List<String> AutoStartSdks;

    public String StartActivity;

    /**
     * Each nested section stays null when it was never set, and equals, hashCode and toString
     * handle a null section explicitly.
     */
    public AccsOptions ACCS;

    public MtopOptions MTOP;

    public HAOptions HA;

    public NetworkOptions Network;

    public ZCacheOptions ZCache;

    /**
     * Keeps the field defaults: both flags false and every reference null.
     */
    public EmasOptions() {
    }

    /**
     * The argument order differs from the field order: httpEnable fills UseHttp and activityStart
     * fills StartActivity, and build must pass its values in exactly this order.
     */
    private EmasOptions(String appkey, String appSecret, String channelId,
            boolean httpEnable, boolean debug, AccsOptions accsOptions,
            MtopOptions mtopOptions, HAOptions haOptions,
            NetworkOptions networkOptions, ZCacheOptions zcacheOptions,
            List<String> autoStartSdks, String activityStart) {
        Appkey = appkey;
        AppSecret = appSecret;
        ChannelId = channelId;
        UseHttp = httpEnable;
        Debug = debug;

        ACCS = accsOptions;
        MTOP = mtopOptions;
        HA = haOptions;
        Network = networkOptions;
        ZCache = zcacheOptions;

        AutoStartSdks = autoStartSdks;

        StartActivity = activityStart;
    }

    /**
     * Requires an exact class match; the strings and the SDK list compare by content, each nested
     * section decides through its own equals, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmasOptions that = (EmasOptions) o;

        if (UseHttp != that.UseHttp) return false;
        if (Debug != that.Debug) return false;
        if (Appkey != null ? !Appkey.equals(that.Appkey) : that.Appkey != null) return false;
        if (AppSecret != null ? !AppSecret.equals(that.AppSecret) : that.AppSecret != null)
            return false;
        if (ChannelId != null ? !ChannelId.equals(that.ChannelId) : that.ChannelId != null)
            return false;
        if (StartActivity != null ? !StartActivity.equals(that.StartActivity) : that.StartActivity
                != null)
            return false;
        if (ACCS != null ? !ACCS.equals(that.ACCS) : that.ACCS != null) return false;
        if (MTOP != null ? !MTOP.equals(that.MTOP) : that.MTOP != null) return false;
        if (HA != null ? !HA.equals(that.HA) : that.HA != null) return false;
        if (Network != null ? !Network.equals(that.Network) : that.Network != null) return false;
        if (ZCache != null ? !ZCache.equals(that.ZCache) : that.ZCache != null) return false;
        return AutoStartSdks != null ? AutoStartSdks.equals(that.AutoStartSdks) : that.AutoStartSdks == null;

    }

    /**
     * Uses the same 31-based fold as the other option classes, in its own field order. With every
     * field null or false the result is 0, and the value changes whenever a nested section's
     * hashCode does.
     */
    @Override
    public int hashCode() {
        int result = Appkey != null ? Appkey.hashCode() : 0;
        result = 31 * result + (AppSecret != null ? AppSecret.hashCode() : 0);
        result = 31 * result + (ChannelId != null ? ChannelId.hashCode() : 0);
        result = 31 * result + (UseHttp ? 1 : 0);
        result = 31 * result + (Debug ? 1 : 0);
        result = 31 * result + (StartActivity != null ? StartActivity.hashCode() : 0);
        result = 31 * result + (ACCS != null ? ACCS.hashCode() : 0);
        result = 31 * result + (MTOP != null ? MTOP.hashCode() : 0);
        result = 31 * result + (HA != null ? HA.hashCode() : 0);
        result = 31 * result + (Network != null ? Network.hashCode() : 0);
        result = 31 * result + (ZCache != null ? ZCache.hashCode() : 0);
        result = 31 * result + (AutoStartSdks != null ? AutoStartSdks.hashCode() : 0);
        return result;
    }

    /**
     * Lists every field, with nested sections rendered by their own toString; EmasClient logs this
     * text when it creates a client.
     */
    @Override
    public String toString() {
        return "EmasOptions{" +
                "Appkey='" + Appkey + '\'' +
                ", AppSecret='" + AppSecret + '\'' +
                ", ChannelId='" + ChannelId + '\'' +
                ", UseHttp=" + UseHttp +
                ", Debug=" + Debug +
                ", StartActivity='" + StartActivity + '\'' +
                ", ACCS=" + ACCS +
                ", MTOP=" + MTOP +
                ", HA=" + HA +
                ", Network=" + Network +
                ", ZCache=" + ZCache +
                ", AutoStartSdks=" + AutoStartSdks +
                '}';
    }

    /**
     * Gathers the same twelve values and hands them to the private constructor; unset references
     * stay null.
     */
    public static final class Builder {
        private String mAppkey;
        private String mAppSecret;
        private String mChannelId;
        /**
         * These defaults match the no-arg constructor, so both flags start false on either path.
         */
        private boolean mUseHttp = false;
        private boolean mDebug = false;
        private String mStartActivity;

        private AccsOptions mAccsOptions;
        private MtopOptions mMtopOptions;
        private HAOptions mHAOptions;
        private NetworkOptions mNetworkOptions;
        private ZCacheOptions mZCacheOptions;

        private List<String> mAutoStartSdks;

        public Builder() {
        }

        /**
         * Copies references only, so the new builder shares the list and the nested option objects
         * with options; a null options throws NullPointerException on the first field read.
         */
        public Builder(EmasOptions options) {
            mAccsOptions = options.ACCS;
            mMtopOptions = options.MTOP;
            mHAOptions = options.HA;
            mNetworkOptions = options.Network;
            mZCacheOptions = options.ZCache;

            mAppkey = options.Appkey;
            mAppSecret = options.AppSecret;
            mChannelId = options.ChannelId;
            mUseHttp = options.UseHttp;
            mDebug = options.Debug;
            mAutoStartSdks = options.AutoStartSdks;
            mStartActivity = options.StartActivity;
        }

        public Builder setAppkey(String appkey) {
            mAppkey = appkey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            mAppSecret = appSecret;
            return this;
        }

        public Builder setChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        public Builder setUseHttp(boolean useHttp) {
            mUseHttp = useHttp;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            mDebug = isDebug;
            return this;
        }

        public Builder setAccsOptions(AccsOptions accsOptions) {
            mAccsOptions = accsOptions;
            return this;
        }

        public Builder setMtopOptions(MtopOptions mtopOptions) {
            mMtopOptions = mtopOptions;
            return this;
        }

        public Builder setHAOptions(HAOptions haOptions) {
            mHAOptions = haOptions;
            return this;
        }

        public Builder setNetworkOptions(NetworkOptions networkOptions) {
            mNetworkOptions = networkOptions;
            return this;
        }

        /**
         * SDK初始化自动启动列表，如果SDK未引入打包那么无法进行初始化
         *
         * @param autoStartSdks 用户需要自动初始化的SDK类名列表
         */
        public Builder setAutoStartSdks(List<String> autoStartSdks) {
            // The list reaches EmasClient.init, which tries getInstance(String) and then
            // getInstance() on each name; a null list only logs.
            mAutoStartSdks = autoStartSdks;
            return this;
        }

        public Builder setZCacheOptions(ZCacheOptions zCacheOptions) {
            mZCacheOptions = zCacheOptions;
            return this;
        }

        public Builder setStartActivity(String activityStart) {
            mStartActivity = activityStart;
            return this;
        }

        /**
         * Each call creates a new EmasOptions, and objects built from one builder share its list
         * and nested option references.
         */
        public EmasOptions build() {
            return new EmasOptions(mAppkey, mAppSecret, mChannelId, mUseHttp, mDebug,
                    mAccsOptions, mMtopOptions, mHAOptions, mNetworkOptions, mZCacheOptions,
                    mAutoStartSdks, mStartActivity);
        }
    }
}
