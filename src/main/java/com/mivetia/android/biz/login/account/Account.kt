package com.mivetia.android.biz.login.account

import android.content.Context

import com.mivetia.android.biz.login.bean.User

import io.reactivex.rxjava3.functions.Consumer

/**
 * Login facade; AccountImpl forwards every call to UserManager or LoginManager.
 */
interface Account {

    fun getUser(): User?

    fun persistUser(user: User)

    fun isLogin(): Boolean

    fun logout()

    fun registerLoginConsumer(consumer: Consumer<Boolean>)

    fun login(context: Context, source: String?, loginConsumer: Consumer<Boolean>?)
}
