/*
 * Lists the two request methods the client can send.
 */
package com.obradex.mobile.android.network.http;

/**
 * Request methods HttpClient sends.
 */
public enum HttpMethod {
    GET,
    POST
}
