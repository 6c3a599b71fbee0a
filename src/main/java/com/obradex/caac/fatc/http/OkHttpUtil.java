package com.obradex.caac.fatc.http;

import c.ad;

import com.obradex.caac.fatc.http.interceptor.HandleRequestInterceptor;
import com.obradex.caac.fatc.http.interceptor.HandleResponseInterceptor;
import com.obradex.caac.fatc.http.interceptor.HttpLoggingInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

/**
 * Each client is built on first call and then returned from the static field.
 */
@NBSInstrumented
public class OkHttpUtil {

    private static ad client;
    private static ad fileClient;

    public static ad defaultOkHttpClient() {
        if (client != null) {
            return client;
        }
        // The same 30 second value goes to three builder timeouts.
        long connectionTimeout = 30L;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE means the logging interceptor is in the chain but logs nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        ad.a_2 builder = new ad.a_2()
                .a(connectionTimeout, TimeUnit.SECONDS)
                .c(connectionTimeout, TimeUnit.SECONDS)
                .b(connectionTimeout, TimeUnit.SECONDS)
                .a(new HandleResponseInterceptor())
                .a(new HandleRequestInterceptor())
                .a(httpLoggingInterceptor);
        // builder is always an ad.a_2, so the instrumentation branch is the one taken.
        client = !(builder instanceof ad.a_2)?builder.c(): NBSOkHttp3Instrumentation.builderInit((ad.a_2) builder);
        return client;
    }

    public static ad createFileClient() {
        if (fileClient != null) {
            return fileClient;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The file client gets builder defaults and none of the timeouts or interceptors set
        // above.
        ad.a_2 builder = new ad.a_2();

        fileClient = !(builder instanceof ad.a_2)?builder.c(): NBSOkHttp3Instrumentation.builderInit((ad.a_2) builder);
        return fileClient;
    }
}
