/*
 * Declares a Retrofit interface for two form-encoded POST calls that send a token and an access
 * token, and emit a BaseResponse wrapping a User as an RxJava Observable. The companion object
 * builds the implementation through ServiceCreator.
 */
package com.mivetia.android.biz.login.onepass.api

import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OnePassService {

    @FormUrlEncoded
    @POST("/api/v1/login/onepass")
    fun onePass(@Field("token") token: String, @Field("accessToken") accessToken: String): Observable<BaseResponse<User>>

    /**
     * Same form fields as onePass, plus phoneNumber, all sent in one form body.
     */
    @FormUrlEncoded
    @POST("/api/v1/login/phonecheck")
    fun checkPhoneNumber(@Field("token") token: String, @Field("accessToken") accessToken: String, @Field("phoneNumber") phoneNumber: String): Observable<BaseResponse<User>>

    companion object OnePassServiceHolder{

        fun getService():OnePassService = ServiceCreator.getService(OnePassService::class.java, ServiceInfo::class.java)
    }
}
