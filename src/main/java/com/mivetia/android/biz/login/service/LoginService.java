/*
 * Retrofit interface in which every call returns an Observable of BaseResponse, so callers pick
 * the schedulers and check the status themselves. The form-encoded POSTs send phone, code and name
 * as form fields. getInstance builds the service through ServiceCreator with ServiceInfo.
 */
package com.mivetia.android.biz.login.service;

import com.mivetia.android.biz.login.bean.User;
import com.mivetia.android.core.net.ServiceCreator;
import com.mivetia.android.core.net.ServiceInfo;
import com.mivetia.android.core.net.bean.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Sign-in by phone and SMS code, sign-out, the nickname of a new user and the device id, beside
 * the one-pass calls of OnePassService under /api/v1/login.
 */
public interface LoginService {

    public static LoginService getInstance() {
        return ServiceCreator.getService(LoginService.class, ServiceInfo.class);
    }

    /**
     * Sends a code to the phone by SMS; login then takes that same phone together with the code.
     */
    @FormUrlEncoded
    @POST("/api/v1/login/code")
    Observable<BaseResponse<String>> getMessageCode(@Field("phone") String phone);

    /**
     * On success the answer carries a User, with the profile, the token and the account flags.
     */
    @FormUrlEncoded
    @POST("/api/v1/login/phone")
    Observable<BaseResponse<User>> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * Has no body or fields; the server tells which session to end from the request alone.
     */
    @POST("/api/v1/login/logout")
    Observable<BaseResponse<String>> logout();

    @FormUrlEncoded
    @POST("/api/v1/login/nickname")
    Observable<BaseResponse<String>> setNickName(@Field("name") String name);

    /**
     * These two are plain GETs with no parameters, answering with a String and a Boolean.
     */
    @GET("/api/v1/login/deviceid")
    Observable<BaseResponse<String>> getDeviceId();

    @GET("/api/v1/login/device")
    Observable<BaseResponse<Boolean>> checkDeviceLogined();
}
