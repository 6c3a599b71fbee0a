/*
 * Holds eleven private string settings for the services, covering app credentials, channel, server
 * hosts and HA storage details.
 */
package com.obradex.mobile.android.emas;

/**
 * the emas config
 */

public class EmasConfig {

    private String appKey;
    private String useHttp;
    private String appSecret;
    private String channelId;
    private String accsServer;
    private String haRSAPublicKey;
    private String mtopServer;
    private String haUniversalHost;
    private String haOssBucketName;
    private String remoteConfigServer;
    private String zcachePreix;
}
