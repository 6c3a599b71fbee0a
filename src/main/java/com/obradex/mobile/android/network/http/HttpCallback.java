/*
 * Receives results of HttpProcessor's asynchronous get and post on their worker thread.
 */
package com.obradex.mobile.android.network.http;

public interface HttpCallback {
    void onResponse(HttpResponse response);

    void onException(Exception e);
}
