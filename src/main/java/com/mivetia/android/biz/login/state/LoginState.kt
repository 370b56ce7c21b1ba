/*
 * Contract for login states: startLogin must be implemented, and the result callbacks default to
 * doing nothing.
 */
package com.mivetia.android.biz.login.state

import android.content.Context

interface LoginState {

    fun startLogin(context: Context, source: String?, type: Int)

    fun onLoginSuccess(flag: Boolean) {}

    fun onLoginFailure(reason: String?) {}

    companion object
}
