/*
 * Room entity holding one row per userId, with the user info and video home stored as strings.
 * equals and hashCode use all three fields, so two rows with the same key but different text are
 * not equal.
 */
package com.mivetia.android.biz.userinfo.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class UserHomeEntity(
    @PrimaryKey
    var userId: String = "",
    var userInfo: String? = "",
    var videoHome: String? = ""
) {

    /**
     * Combines the fields with the usual 31 multiplier, treating null as 0.
     */
    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (userInfo?.hashCode() ?: 0)
        result = 31 * result + (videoHome?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserHomeEntity) return false
        if (userId != other.userId) return false
        if (userInfo != other.userInfo) return false
        if (videoHome != other.videoHome) return false
        return true
    }

    override fun toString(): String {
        return "MineHomeEntity(userId=$userId, userInfo=$userInfo, videoHome=$videoHome)"
    }
}
