/*
 * Declares the Retrofit calls to the app's API server, each answering with an Observable of the
 * BaseResponse envelope. The companion builds the service from ServiceInfo, so every call carries
 * the cookies, the common query parameters and the sign.
 */
package com.mivetia.android.core.net

import com.google.gson.JsonObject
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's own calls to its API server: event tracking and the Android config values.
 */
interface NetworkClient {

    companion object {
        /**
         * JvmStatic lets Java callers write NetworkClient.getService() without going through
         * Companion.
         */
        @JvmStatic
        fun getService(): NetworkClient = ServiceCreator.getService(NetworkClient::class.java, ServiceInfo::class.java)
    }

    /**
     * Reports an event of [TrackingType]; for APP_START the answer's data holds isNewDevice.
     */
    @POST("/api/v1/app/track")
    @FormUrlEncoded
    fun track(
        @Field("type") type: String,
        @Field("params") putParams: String?,
        @Field("imei") imeiString: String?,
        @Field("androidId") androidId: String?,
        @Field("regId") regisId: String?,
        @Field("userId") userId: String?
    ): Observable<BaseResponse<JsonObject>>

    /**
     * The config value stored under [key], as a string (JSON for the white lists).
     */
    @GET("/api/v1/config/android")
    fun getAndroidConfig(@Query("key") key: String): Observable<BaseResponse<String>>
}
