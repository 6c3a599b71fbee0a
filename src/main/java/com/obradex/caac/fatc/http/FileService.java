package com.obradex.caac.fatc.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * uploadFiles names one multipart part per map key. downloadFiles fetches whatever URL is passed.
 */
public interface FileService {
    @Multipart
    @POST("file/upload")
    Observable<Map<String, String>> uploadFiles(@PartMap Map<String, RequestBody> imgFileS);

    @GET
    Observable<ResponseBody> downloadFiles(@Url String path);
}
