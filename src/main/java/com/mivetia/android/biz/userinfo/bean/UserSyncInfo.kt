/*
 * Holds a user's four counters, which Gson maps from short JSON keys, and compares them by value
 * so that two snapshots with equal counts match.
 */
package com.mivetia.android.biz.userinfo.bean

import com.google.gson.annotations.SerializedName

//用户的几个统计字段
data class UserSyncInfo(
   @SerializedName("fansCnt")
   var fansCount: Long = 0,
   //关注数量
   @SerializedName("focusCnt")
   var followCount: Long = 0,
   //发布数量
   @SerializedName("pubCnt")
   var publishCount: Long = 0,
   //喜欢数量
   @SerializedName("annLikeCnt")
   var likeCount: Long = 0
) {
    /**
     * Returns true only when all four counters are equal, and false for null or for any other
     * type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSyncInfo) return false
        return fansCount == other.fansCount && followCount == other.followCount
                && publishCount == other.publishCount
                && likeCount == other.likeCount

    }

    /**
     * Combines the four Long hashes in field order with multiplier 31; for example, fansCount 1
     * with the others 0 gives ((1*31)*31)*31 = 29791.
     */
    override fun hashCode(): Int =
        ((fansCount.hashCode() * 31 + followCount.hashCode()) * 31 + publishCount.hashCode()) * 31 + likeCount.hashCode()
}
