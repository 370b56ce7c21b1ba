/*
 * Declares the Retrofit endpoints for a video's comment section. Comments and replies are listed
 * with GET query parameters, and comments are liked, added and deleted as form-encoded POSTs. Each
 * call returns an RxJava Observable of BaseResponse, so a request goes out only when something
 * subscribes. Instances come from getApi, which passes this interface and ServiceInfo to
 * ServiceCreator.getService.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.biz.feed.comment.bean.CommentResponse
import com.mivetia.android.biz.feed.comment.bean.PostCommentResult
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * @ClassName CommentApi
 */
interface CommentApi {

  companion object {
    /**
     * The companion holds no field, so each call goes back to ServiceCreator for the service.
     */
    fun getApi(): CommentApi {
      return ServiceCreator.getService(CommentApi::class.java, ServiceInfo::class.java)
    }
  }

  @GET("/api/v1/comment/list")
  fun getCommentList(
    @Query("videoId") videoId: String,
    @Query("after") after: String,
    @Query("hotIds") hotIds: String,
    @Query("topCommentId") topCommentId: String,
    @Query("topReplyId") topReplyId: String
  ): Observable<BaseResponse<CommentResponse>>

  /**
   * The hotUserId argument is sent under the query name topIds, and the comment being expanded is
   * identified by commentId.
   */
  @GET("/api/v1/comment/reply/list")
  fun getReplyList(
    @Query("videoId") videoId: String,
    @Query("commentId") commentId: String,
    @Query("after") after: String,
    @Query("topIds") hotUserId: String,
    @Query("topCommentId") topCommentId: String
  ): Observable<BaseResponse<CommentResponse>>

  /**
   * hasFavorite goes out as the form field support. The payload type is Any, so callers can only
   * read the BaseResponse envelope.
   */
  @FormUrlEncoded
  @POST("/api/v1/comment/support")
  fun favoriteComment(
    @Field("authorId") authorId: String,
    @Field("videoId") videoId: String,
    @Field("commentId") commentId: String,
    @Field("support") hasFavorite: Boolean
  ): Observable<BaseResponse<Any>>

  @FormUrlEncoded
  @POST("/api/v1/comment/add")
  fun postComment(
    @Field("videoId") videoId: String,
    @Field("commentId") commentId: String,
    @Field("text") text: String
  ): Observable< BaseResponse<PostCommentResult>>

  @FormUrlEncoded
  @POST("/api/v1/comment/delete")
  fun deleteComment(
    @Field("videoId") videoId: String,
    @Field("commentId") commentId: String
  ): Observable<BaseResponse<String>>
}
