/*
 * Sends startLogin and the result callbacks to the current LoginState, which starts as the idle
 * state. States replace it through setState. Each state is built lazily once and then reused, so
 * the one-pass and activity states exist only after they are first requested.
 */
package com.mivetia.android.biz.login.state

import android.content.Context

/**
 * 登录状态机
 */
class LoginStateMachine {

    private var currentState: LoginState

    private val onePassStateLazy = lazy {
        OnePassState(this)
    }
    private val activityStateLazy = lazy {
        LoginActivityState(this)
    }
    private val idleStateLazy = lazy {
        IdleLoginState()
    }

    /**
     * The init block comes after the lazy fields, so idleStateLazy is already set when it runs.
     */
    init {
        currentState = getIdleLazy()
    }

    fun startLogin(context: Context, source: String?, type: Int) {
        currentState.startLogin(context, source, type)
    }

    /**
     * No check is made here, so any LoginState can be installed, including one not built by this
     * machine.
     */
    fun setState(loginState: LoginState) {
        currentState = loginState
    }

    fun onLoginSuccess(flag: Boolean) {
        currentState.onLoginSuccess(flag)
    }

    fun onLoginFailure(reason: String?) {
        currentState.onLoginFailure(reason)
    }

    fun getOnePassState(): LoginState {
        return getOnePassLazy()
    }

    fun getActivityState(): LoginState {
        return getActivityLazy()
    }

    private fun getOnePassLazy(): OnePassState {
        return onePassStateLazy.value
    }

    private fun getActivityLazy(): LoginActivityState {
        return activityStateLazy.value
    }

    private fun getIdleLazy(): IdleLoginState {
        return idleStateLazy.value
    }
}
