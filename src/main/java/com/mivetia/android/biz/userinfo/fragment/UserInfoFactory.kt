/*
 * A singleton function object: invoking it, or calling createUserInfo, returns a new
 * UserHomeRepository each time.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.mivetia.android.biz.userinfo.relation.UserHomeRepository

object UserInfoFactory : () -> UserHomeRepository {
    
    override fun invoke(): UserHomeRepository {
        return createUserInfo()
    }
    
    fun createUserInfo(): UserHomeRepository {
        return UserHomeRepository()
    }
}
