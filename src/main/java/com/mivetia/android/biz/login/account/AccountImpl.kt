/*
 * Implements Account by passing every call to the UserManager and LoginManager singletons, so it
 * keeps no state of its own. For login, LoginCallbackAdapter wraps the optional Consumer and turns
 * the callback's success or failure into true or false.
 */
package com.mivetia.android.biz.login.account

import android.content.Context

import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.login.service.LoginCallback

import io.reactivex.rxjava3.functions.Consumer

internal class AccountImpl : Account {

    override fun getUser(): User {
        return UserManager.getInstance().user
    }

    override fun persistUser(user: User) {
        UserManager.getInstance().user = user
        // saveUser runs after the assignment, so what it stores is the user just set.
        UserManager.getInstance().saveUser()
    }

    override fun isLogin(): Boolean {
        return LoginManager.getInstance().isLoggedIn()
    }

    override fun logout() {
        LoginManager.getInstance().logout2()
    }

    override fun registerLoginConsumer(consumer: Consumer<Boolean>) {
        LoginManager.getInstance().addStatusConsumer(consumer)
    }

    /**
     * Without override this is not an Account member, so only callers holding an AccountImpl can
     * remove a consumer.
     */
    fun unregisterLoginConsumer(consumer: Consumer<Boolean>) {
        LoginManager.getInstance().removeStatusConsumer(consumer)
    }

    override fun login(context: Context, source: String?, loginConsumer: Consumer<Boolean>?) {
        LoginManager.getInstance().startLogin(context, LoginCallbackAdapter(loginConsumer), source)

    }

    /**
     * With a null consumer, both callbacks do nothing.
     */
    class LoginCallbackAdapter(private val consumer: Consumer<Boolean>?) : LoginCallback {

        override fun onSuccess() {
            consumer?.accept(true)
        }

        override fun onFailure() {
            consumer?.accept(false)
        }
    }
}
