/*
 * Holds one page of a user relation list as read from JSON by Gson, with the users taken from the
 * "records" key.
 */
package com.mivetia.android.biz.userinfo.bean

import com.google.gson.annotations.SerializedName
import com.mivetia.android.biz.login.bean.UserInfo

/**
 * Every parameter has a default, so a JSON key that is absent leaves that default in place.
 */
data class UserRelationModel(

    /**
     * 总记录数， 用于获取界面列表需要显示的总数。
     */
    @SerializedName("total")
    var total: Long = 0,
    /**
     * 下一页参数，用于获取下一页的数据
     */
    @SerializedName("after")
    var after: String? = null,
    /**
     * 是否有更多数据
     */
    @SerializedName("hasMore")
    var hasMore: Boolean = true,
    /**
     * 用户列表
     */
    @SerializedName("records")
    var userList: List<UserInfo> = mutableListOf()
)
