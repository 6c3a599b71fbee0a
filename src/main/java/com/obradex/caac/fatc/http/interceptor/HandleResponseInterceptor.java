/*
 * A pass-through OkHttp interceptor: it forwards the request unchanged and returns the response as
 * it came.
 */
package com.obradex.caac.fatc.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A place in the client's chain for app-wide request and response handling; it passes each call on.
 */
public class HandleResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
