package com.obradex.caac.fatc.http;

import c.ah;
import c.aj;

import e.e_2;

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
    e_2<Map<String, String>> uploadFiles(@PartMap Map<String, ah> imgFileS);

    @GET
    e_2<aj> downloadFiles(@Url String path);
}
