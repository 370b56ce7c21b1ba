/*
 * Gson fills these fields by their serialized names. A key that is absent from the JSON keeps its
 * default here: empty strings, false flags and a createTime of 0.
 */
package com.mivetia.android.biz.login.bean

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the sign-in calls return it: the profile of UserInfo plus the session
 * token and the account flags.
 */
open class User : UserInfo() {

    @SerializedName("token")
    var token: String? = ""

    @SerializedName("userVerified")
    var userVerified: Boolean = false

    @SerializedName("verifiedContent")
    var verifiedContent: String? = ""

    @SerializedName("isNewUser")
    var isNewUser: Boolean = false

    @SerializedName("isNewRegister")
    var isNewRegister: Boolean = false

    @SerializedName("createTime")
    var createTime: Long = 0
}
