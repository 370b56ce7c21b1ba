/*
 * Event built with code 1 that carries a UserInfo as a read-only property.
 */
package com.mivetia.android.biz.userinfo.event

import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.event2.Event

class UserInfoAction(userInfo: UserInfo) : Event(1) {
    val userInfo: UserInfo

    init {
        this.userInfo = userInfo
    }
}
