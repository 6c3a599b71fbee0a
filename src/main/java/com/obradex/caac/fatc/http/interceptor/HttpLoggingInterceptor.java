/*
 * An OkHttp interceptor that writes each call to Logcat under one tag, once before the call is
 * sent and once after the response arrives.
 */
package com.obradex.caac.fatc.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call at the level set: NONE logs nothing, BASIC the request line and the response
 * code, HEADERS and BODY add the headers.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final String TAG = "HttpLogging";
    /**
     * Volatile, so a level changed on another thread is seen by the next call.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // NONE skips all logging and adds no work beyond the level check.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // BODY prints the same as HEADERS here; no body is read.
        if (level != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        Response response = chain.proceed(request);
        // response.request() is the request that got the answer, so after a redirect further down
        // the chain it can show a different URL.
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url());
        if (level != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        return response;
    }
}
