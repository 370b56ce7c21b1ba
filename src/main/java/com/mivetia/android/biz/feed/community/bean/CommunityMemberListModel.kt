/*
 * Gson target for a member page: a total count, the user list and an after string.
 */
package com.mivetia.android.biz.feed.community.bean

import com.google.gson.annotations.SerializedName
import com.mivetia.android.biz.login.bean.UserInfo

class CommunityMemberListModel {
    @SerializedName("total")
    var total = 0L

    @SerializedName("userInfos")
    var userInfoList: ArrayList<UserInfo>? = null

    @SerializedName("after")
    var after: String? = ""
}
