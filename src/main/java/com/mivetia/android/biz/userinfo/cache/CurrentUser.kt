/*
 * Keeps one UserInfo in process memory; getUser returns null until setUser runs.
 */
package com.mivetia.android.biz.userinfo.cache

import com.mivetia.android.biz.login.bean.UserInfo

object CurrentUser {

    private var currentUser: UserInfo? = null

    fun setUser(user: UserInfo) {
        currentUser = user
    }

    fun getUser(): UserInfo? {
        return currentUser
    }
}
