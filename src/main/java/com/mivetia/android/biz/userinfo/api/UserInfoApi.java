/*
 * Declares the Retrofit endpoints for a user's home page, their video list, video support votes,
 * follow and unfollow, a follow-guide report and the follow and fans lists. Every call returns an
 * RxJava Observable of a BaseResponse wrapping the typed body. Callers obtain an implementation
 * through create(). The list endpoints page through results by passing a cursor in the "after"
 * query parameter.
 */
package com.mivetia.android.biz.userinfo.api;

import com.google.gson.JsonObject;
import com.mivetia.android.biz.userinfo.bean.MyVideoModel;
import com.mivetia.android.biz.userinfo.bean.UserHomePageModel;
import com.mivetia.android.biz.userinfo.bean.UserRelationModel;
import com.mivetia.android.core.net.ServiceInfo;
import com.mivetia.android.core.net.ServiceCreator;
import com.mivetia.android.core.net.bean.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInfoApi {

    /**
     * Passes both this interface and ServiceInfo to ServiceCreator.getService, which builds the
     * proxy that performs these calls.
     */
    public static UserInfoApi create() {
        return ServiceCreator.getService(UserInfoApi.class, ServiceInfo.class);
    }

    @GET("/api/v1/user/home")
    Observable<BaseResponse<UserHomePageModel>> getUserHomeInfo(@Query("authorId") String authorId);

    /**
     * lastCursor is sent as "after". Retrofit leaves out a query parameter whose value is null, so
     * a null cursor sends no "after" at all.
     */
    @GET("/api/v1/user/myvideo")
    Observable<BaseResponse<MyVideoModel>> getMyVideo(@Query("type") String type,
        @Query("authorId") String authorId,
        @Query("after") String lastCursor);

    /**
     * FormUrlEncoded sends the fields as a form body. isFavour is sent under the name "support" as
     * the text "true" or "false".
     */
    @FormUrlEncoded
    @POST("/api/v1/video/support")
    Observable<BaseResponse<String>> supportVideo(@Field("videoId") String videoId,
        @Field("support") boolean isFavour);

    @GET("/api/v1/user/batch/support")
    Observable<BaseResponse<String>> getFavorCountSync();

    /**
     * follow and unFollow send the same two form fields and differ only in path. Their response
     * body stays an untyped JsonObject.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/focus/submit")
    Observable<BaseResponse<JsonObject>> follow(@Field("followee") String followee, @Field(value = "followeeName") String followeeName);

    @FormUrlEncoded
    @POST("/api/v1/user/focus/cancel")
    Observable<BaseResponse<JsonObject>> unFollow(@Field("followee") String followee, @Field("followeeName") String followeeName);

    @FormUrlEncoded
    @POST("/api/v1/user/rec-focus-report")
    Observable<BaseResponse<Integer>> reportFollowGuide(@Field("targetId") String targetId);

    /**
     * The follow list and the fans list share UserRelationModel and the same "after" cursor
     * paging.
     */
    @GET("/api/v1/user/focus/list")
    Observable<BaseResponse<UserRelationModel>> getFollowList(@Query("targetUser") String targetUser, @Query("after") String lastCursor);

    @GET("/api/v1/user/fans/list")
    Observable<BaseResponse<UserRelationModel>> getFansList(@Query("targetUser") String targetUser, @Query("after") String lastCursor);
}
