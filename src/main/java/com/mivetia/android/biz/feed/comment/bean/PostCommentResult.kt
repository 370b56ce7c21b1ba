/*
 * Gson fills these fields from a server reply; the keys createdCommentId and finishTaskResult map
 * onto commentId and awardTaskFinished.
 */
package com.mivetia.android.biz.feed.comment.bean

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect

data class PostCommentResult(
        @SerializedName("createdCommentId") var commentId: String? = "",
        @SerializedName("awardCoin") var awardCoin: Int = 0,
        @SerializedName("finishTaskResult") var awardTaskFinished: Boolean = false
) {
    companion object {
        /**
         * Exposed as a static field through JvmField; it starts as null.
         */
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
