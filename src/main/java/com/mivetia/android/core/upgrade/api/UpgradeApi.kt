/*
 * Retrofit service for the upgrade flow: one call fetches OTA package info wrapped in
 * BaseResponse, the other streams a file from any absolute URL. The companion builds the service
 * through ServiceCreator with ServiceInfo.
 */
package com.mivetia.android.core.upgrade.api

import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.upgrade.bean.UpdateModel
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * @Description: 升级库Api
 */
interface UpgradeApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @GET("/api/v1/ota/package")
    fun updateApk(): Observable<BaseResponse<UpdateModel?>>

    /**
     * Download file with dynamic url call.
     *
     */
    @GET
    @Streaming
    fun downloadFileWithDynamicUrl(@Url url: String): Observable<ResponseBody>

    companion object {
        // A new service instance is obtained on every access
        val service: UpgradeApi
            get() = ServiceCreator.getService(UpgradeApi::class.java, ServiceInfo::class.java)
    }
}
