/*
 * Declares the Retrofit endpoints for the video feed: recommendations, detail, play counts,
 * exposure reports and a debug lookup. Each call returns an RxJava Observable that emits the
 * parsed BaseResponse. Callers get the implementation from the companion's getService, which
 * builds it through ServiceCreator.
 */
package com.mivetia.android.biz.feed.video.data

import com.google.gson.JsonObject
import com.mivetia.android.biz.feed.video.bean.RecommendVideoModel
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface VideoApi2 {

  /**
   * Form-encoded POST: Retrofit sends each id in the list as its own videoIds field and omits
   * userId when it is null. count is 1 unless the caller passes another value.
   */
  @FormUrlEncoded
  @POST("/api/v1/video/view")
  fun addVideoPlayCount(
    @Field("videoIds") videoIds: List<String>,
    @Field("userId") userId: String?,
    @Field("count") count: Int = 1
  ): Observable<BaseResponse<Boolean>>

  @GET("/api/debug/video")
  fun getDebugInfo(
    @Query("videoId") videoId: String,
    @Query("docId") docId: String
  ): Observable<BaseResponse<JsonObject>>

  /**
   * exposeSource is sent as "1" unless the caller passes another value.
   */
  @GET("/api/v1/video/client/detail")
  fun getVideoDetail(
    @Query("videoId") videoId: String,
    @Query("exposeSource") exposeSource: String = "1"
  ): Observable<BaseResponse<VideoItemBean>>

  @GET("/api/v1/video/rec")
  fun getVideoList(@Query("parameters") parameters: String): Observable<BaseResponse<RecommendVideoModel>>

  @GET("/api/v1/video/exposure")
  fun reportRecommendExposure(@Query("docId") docId: String?): Observable<BaseResponse<Boolean>>

  companion object {

    // Creates the Retrofit-backed implementation of this API.
    fun getService(): VideoApi2 {
      return ServiceCreator.getService(VideoApi2::class.java, ServiceInfo::class.java)
    }
  }
}
