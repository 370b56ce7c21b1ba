/*
 * Declares the Retrofit endpoints for groups: recommended videos, member list, view reporting, and
 * joining or leaving. Each endpoint returns an RxJava Observable that wraps its payload in
 * BaseResponse. Callers get an implementation through the companion getApi and subscribe to the
 * returned Observable to send the request.
 */
package com.mivetia.android.biz.feed.community.repository

import com.mivetia.android.biz.feed.community.bean.CommunityMemberListModel
import com.mivetia.android.biz.feed.community.bean.CommunityModel
import com.mivetia.android.core.net.CommonServiceInfo
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.bean.BaseResponse

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * CommunityApi
 * ========================================
 * Feature:
 *     圈子相关的服务api
 * ========================================
 */
interface CommunityApi {

    /**
     * 获取圈子的视频推荐
     * @param params 参数集合以json字符串的形式发送
     * @return 视频列表的基本数据模型 CommunityModel
     */
    @GET("/api/v1/video/group/rec")
    fun getGroupVideoRecList(@Query("groupId")groupId: String, @Query("poi") poi: String, @Query("parameters") params: String): Observable<BaseResponse<CommunityModel>>

    /**
     * Lists the members of groupId, sending the after argument unchanged as a query parameter.
     */
    @GET("/api/v1/group/user/list")
    fun getGroupMemberList(@Query("groupId") groupId: String, @Query("after") after: String): Observable<BaseResponse<CommunityMemberListModel>>

    @FormUrlEncoded
    @POST("/api/v1/group/add-view")
    fun exposeGroup(@Field("groupId") postId: String): Observable<BaseResponse<Any>>

    /**
     * Both type and groupId go in the query string of a GET, and the response payload is read only
     * as Any.
     */
    @GET("/api/v1/group/join-or-ext")
    fun joinOrExitGroup(@Query("type") type: String, @Query("groupId") groupId: String): Observable<BaseResponse<Any>>

    companion object {
        // Each call asks ServiceCreator for the service, bound to the host settings in
        // CommonServiceInfo.
        fun getApi(): CommunityApi {
            return ServiceCreator.getService(
                CommunityApi::class.java,
                CommonServiceInfo::class.java
            )
        }
    }
}
