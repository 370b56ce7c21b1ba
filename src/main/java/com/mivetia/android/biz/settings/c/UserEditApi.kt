/*
 * Declares the Retrofit endpoints for editing the user's profile. Icon, name, description, gender
 * and birthday are each sent by POST as one form field, and the edit status is fetched by GET.
 * Every call returns an Observable of a BaseResponse, and getApi builds the implementation through
 * ServiceCreator.
 */
package com.mivetia.android.biz.settings.c

import com.google.gson.JsonObject
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface UserEditApi {

    @FormUrlEncoded
    @POST("/api/v1/user/edit/icon")
    fun uploadImage(@Field("icon") iconId: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("/api/v1/user/edit/name")
    fun postUserName(@Field("name") name: String): Observable<BaseResponse<String>>

    @GET("/api/v1/user/edit/status")
    fun getEditStatus(): Observable<BaseResponse<JsonObject>>

    @FormUrlEncoded
    @POST("/api/v1/user/edit/text")
    fun postUserDesc(@Field("text") desc: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("/api/v1/user/edit/gender")
    fun postGender(@Field("gender") gender: Int): Observable<BaseResponse<JsonObject>>
    @FormUrlEncoded
    @POST("/api/v1/user/edit/birthday")
    fun postBirthDay(@Field("birthday") birthday: String): Observable<BaseResponse<JsonObject>>


    companion object {
        fun getApi(): UserEditApi {
            val api = ServiceCreator.getService(UserEditApi::class.java, ServiceInfo::class.java)
            return api
        }
    }
}
