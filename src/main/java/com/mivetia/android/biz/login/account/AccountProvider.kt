/*
 * Looks up the Account implementation registered with Router under the key "Account".
 */
package com.mivetia.android.biz.login.account

import com.sankuai.waimai.router.Router

object AccountProvider {

    @JvmStatic
    fun getAccount(): Account {
        return Router.getService(Account::class.java, "Account") as Account
    }
}
