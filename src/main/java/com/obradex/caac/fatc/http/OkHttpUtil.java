/*
 * Builds two OkHttpClient instances on first request and caches them in static fields, so later
 * calls return the same objects. The default client applies 30-second connect, write and read
 * timeouts and three interceptors. The file client keeps the builder's defaults. Both builders
 * pass through NBSOkHttp3Instrumentation.builderInit before use.
 */
package com.obradex.caac.fatc.http;

import okhttp3.OkHttpClient;

import com.obradex.caac.fatc.http.interceptor.HandleRequestInterceptor;
import com.obradex.caac.fatc.http.interceptor.HandleResponseInterceptor;
import com.obradex.caac.fatc.http.interceptor.HttpLoggingInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class OkHttpUtil {

    private static OkHttpClient client;
    private static OkHttpClient fileClient;

    public static OkHttpClient defaultOkHttpClient() {
        if (client != null) {
            return client;
        }
        // The value is in seconds and applies to all three timeouts below.
        long connectionTimeout = 30L;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in the order added. The response handler sees each request
        // first and its response last, and the logger sits closest to the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .writeTimeout(connectionTimeout, TimeUnit.SECONDS)
                .readTimeout(connectionTimeout, TimeUnit.SECONDS)
                .addInterceptor(new HandleResponseInterceptor())
                .addInterceptor(new HandleRequestInterceptor())
                .addInterceptor(httpLoggingInterceptor);
        // builder is always an OkHttpClient.Builder, so the instrumentation branch is the one taken.
        client = !(builder instanceof OkHttpClient.Builder)?builder.build(): NBSOkHttp3Instrumentation.builderInit(builder);
        return client;
    }

    public static OkHttpClient createFileClient() {
        if (fileClient != null) {
            return fileClient;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // No timeouts are set, so OkHttp's defaults apply.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        fileClient = !(builder instanceof OkHttpClient.Builder)?builder.build(): NBSOkHttp3Instrumentation.builderInit(builder);
        return fileClient;
    }
}
