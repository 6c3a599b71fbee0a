/*
 * Each call builds a new Retrofit and service; callers that reuse a base URL can keep the returned
 * ApiService.
 */
package com.obradex.caac.fatc.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService for a base URL on the shared OkHttp client. The envelope converter comes
 * before Gson, so every answer is unwrapped before its payload is parsed.
 */
public class RetrofitUtil {

    public static ApiService createService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpUtil.defaultOkHttpClient())
                .addConverterFactory(ResponseDataConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
