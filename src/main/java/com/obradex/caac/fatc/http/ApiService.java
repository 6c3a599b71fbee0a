/*
 * Retrofit interface for the training-certificate endpoints, where each call returns an rx
 * Observable that sends its request when subscribed. The GET methods send their map entries as
 * query parameters, while uploadPhotos sends its map as form-urlencoded body fields.
 */
package com.obradex.caac.fatc.http;

import com.obradex.caac.fatc.model.CrewPlanTrainResponse;
import com.obradex.caac.fatc.model.CrewTrainCertAirInfo;
import com.obradex.caac.fatc.model.CrewTrainResponse;
import com.obradex.caac.fatc.model.DataBean;
import com.obradex.caac.fatc.model.EmployeeInfo;
import com.obradex.caac.fatc.model.ImageInfo;
import com.obradex.caac.fatc.model.LoginAuth;
import com.obradex.caac.fatc.model.UploadInfo;

import rx.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {

    @GET("trainCertificate/loginAuth")
    Observable<LoginAuth.DataBean> loginAuth(@QueryMap Map<String, String> params);

    @GET("trainCertificate/queryCrewTrainCertAirInfo")
    Observable<CrewTrainCertAirInfo> queryCrewTrainCertAirInfo(@QueryMap Map<String, String> map);

    @GET("trainCertificate/queryPhotoByType")
    Observable<ImageInfo> queryPhotoByType(@QueryMap Map<String, String> map);

    /**
     * FormUrlEncoded is required for FieldMap, and each map entry becomes one name=value field of
     * the POST body.
     */
    @FormUrlEncoded
    @POST("trainCertificate/uploadPhotos")
    Observable<UploadInfo> uploadPhotos(@FieldMap Map<String, String> map);

    @GET("trainCertificate/queryEmployeeImage")
    Observable<EmployeeInfo> getEmployeeImage(@QueryMap Map<String, String> map);
    /**
     * These two take Integer values. Retrofit turns them into query strings through its string
     * converter, which by default uses toString.
     */
    @GET("trainCertificate/queryCrewLastPlan")
    Observable<CrewPlanTrainResponse> queryCrewLastPlan(@QueryMap Map<String, Integer> map);

    @GET("trainCertificate/queryCrewTrainData")
    Observable<CrewTrainResponse> queryCrewTrainData(@QueryMap Map<String, Integer> map);

    @GET("trainCertificate/updateNotification")
    Observable<DataBean> updateNotification(@QueryMap Map<String, String> params);
}
