// Stand-in for the networkbench APM agent's OkHttp 3 hook: it builds the client as configured and
// adds no interceptor.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
