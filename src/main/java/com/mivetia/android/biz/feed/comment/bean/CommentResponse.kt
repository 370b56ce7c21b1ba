/*
 * Gson fills these fields from a server comment-list reply by their SerializedName keys, so the
 * JSON keys hotComments and records land in hotCommentList and commentList.
 */
package com.mivetia.android.biz.feed.comment.bean

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect

/**
 * Comment list from server
 */
data class CommentResponse(
        @SerializedName("total") var total: Int = 0,
        @SerializedName("after") var after: String = "",
        @SerializedName("hotComments") var hotCommentList: List<Comment> = listOf(),
        @SerializedName("records") var commentList: ArrayList<Comment> = arrayListOf(),
        @SerializedName("top") var top: Comment? = null,
        @SerializedName("strategyId") var strategyId: String? = ""
) {
    companion object {
        /**
         * JvmField makes this a plain static field on the class, initialised to null.
         */
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
