/*
 * Starting state of LoginStateMachine: startLogin does nothing, and the result callbacks reach the
 * interface's empty defaults.
 */
package com.mivetia.android.biz.login.state

import android.content.Context

internal class IdleLoginState : LoginState {

    override fun startLogin(context: Context, source: String?, type: Int) {
    }

    override fun onLoginSuccess(flag: Boolean) {
        super.onLoginSuccess(flag)
    }

    override fun onLoginFailure(reason: String?) {
        super.onLoginFailure(reason)
    }
}
