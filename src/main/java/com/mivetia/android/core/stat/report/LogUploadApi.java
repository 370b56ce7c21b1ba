/*
 * Declares the Retrofit endpoints for uploading user actions, API logs, exceptions, dump files and
 * startup data. Each returns the response body as an RxJava Observable of String.
 */
package com.mivetia.android.core.stat.report;

import com.mivetia.android.core.net.ServiceCreator;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * <pre>
 *      desc   : 自定义上传日志的接口
 * </pre>
 */
public interface LogUploadApi {
    /**
     * Builds the service through ServiceCreator, with StatServerConfig as its network
     * configuration.
     */
    static LogUploadApi create() {
        return ServiceCreator.getService(LogUploadApi.class, StatServerConfig.class);
    }

    @POST("/log/uploadAppUserAction")
    @FormUrlEncoded
    Observable<String> recordAction(@FieldMap Map<String, String> params);

    @POST("/log/uploadApiLog")
    @FormUrlEncoded
    Observable<String> recordEnd2End(@FieldMap Map<String, String> params);

    @POST("/log/uploadmobilexception")
    @FormUrlEncoded
    Observable<String> uploadException(@FieldMap Map<String, String> params);

    /**
     * The first part's name embeds a filename, so the body is sent as a file part named "file"
     * with the filename "yiyiLog.zip".
     */
    @POST("/log/uploadAppDump")
    @Multipart
    Observable<String> uploadAppDump(@Part("file\";filename=\"yiyiLog.zip")RequestBody fileBody, @Part("appVersion")String appVersion,
                            @Part("ts")long ts, @Part("hash")String hash, @Part("device")String device,
                            @Part("imei")String imei, @Part("uid")String uid, @Part("module")String module);

    /**
     * The first map is form-encoded into the request body, and the second is added as query
     * parameters.
     */
    @POST("/log/uploadApmData")
    @FormUrlEncoded
    Observable<String> uploadStartUpData(@FieldMap Map<String, Object> params,
                                @QueryMap Map<String, Object> statParams);
}
