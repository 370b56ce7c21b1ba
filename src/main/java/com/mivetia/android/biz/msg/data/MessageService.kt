/*
 * Each method is one GET whose parameters go in the query string. The two lists are paged by page
 * number, but their size parameters have different names: limit for interactive messages and size
 * for official notices. The supporter list pages by an after cursor. The unread counts come back
 * as a raw JsonObject, which UnreadMsgHelper reads.
 */
package com.mivetia.android.biz.msg.data

import com.google.gson.JsonObject
import com.mivetia.android.biz.msg.bean.InteractiveMsg
import com.mivetia.android.biz.msg.bean.OfficialMsgResponse
import com.mivetia.android.biz.userinfo.bean.UserRelationModel
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit endpoints of the messages tab: interactive messages, official notices, who liked a
 * comment, and the unread counts.
 */
interface MessageService {

    @GET("/api/v1/message/interactive")
    fun getInteractiveMsgList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<BaseResponse<List<InteractiveMsg>>>

    @GET("/api/v1/message/official")
    fun getOfficialMsgList(@Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<OfficialMsgResponse>>

    /**
     * userIds is sent as one string; the answer is a UserRelationModel.
     */
    @GET("/api/v1/message/support/list")
    fun getCommentSupportList(@Query("userIds") userIds: String, @Query("after") after: String): Observable<BaseResponse<UserRelationModel>>

    /** {"interactive": n, "official": n}: messages not yet read. */
    @GET("/api/v1/message/unread")
    fun getUnreadCount(): Observable<BaseResponse<JsonObject>>

    companion object {
        // @JvmStatic lets Java code call MessageService.getInstance() directly.
        @JvmStatic
        fun getInstance(): MessageService {
            return ServiceCreator.getService(MessageService::class.java, ServiceInfo::class.java)
        }
    }
}
