/*
 * Shows a loading page, hands the machine to OnePassLogin, and then handles its result. On success
 * it records a tracking event and either opens the nickname page or posts a LoginEvent. On failure
 * it moves the machine to LoginActivityState and reopens login with the saved source.
 */
package com.mivetia.android.biz.login.state

import android.content.Context

import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.activity.NicknameActivity
import com.mivetia.android.biz.login.activity.OnePassLoadingActivity
import com.mivetia.android.biz.login.event.LoginEvent
import com.mivetia.android.biz.login.onepass.OnePassLogin
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.DeviceUtils

internal class OnePassState(private val stateMachine: LoginStateMachine) : LoginState {

    // 登录来源，失败后转交手机号登录页
    private var phone: String? = null
    override fun startLogin(context: Context, source: String?, type: Int) {
        // The result callbacks get no source, so it is kept here; a successful sign-in with flag
        // true also passes it to NicknameActivity.
        phone = source
        launchLoadingPage(context)
        OnePassLogin.instance.start(stateMachine, source)
    }

    override fun onLoginSuccess(flag: Boolean) {
        // flag 为 true 时先进入昵称设置页
        if (flag) {
            NicknameActivity.start(AppContext.getContext(), "onepass", phone)
            // The branches differ only in the event name, success_signin when flag is true and
            // success_login otherwise; a null userId is sent as an empty string.
            val map: MutableMap<String, String> = LinkedHashMap()
            map["device_id"] = DeviceUtils.getDeviceId()
            map["userid"] = UserManager.getInstance().user.userId ?: ""
            map["string_source"] = "onepass"
            OneTrackReporter.track("success_signin", map)
        } else {
            val map: MutableMap<String, String> = LinkedHashMap()
            map["device_id"] = DeviceUtils.getDeviceId()
            map["userid"] = UserManager.getInstance().user.userId ?: ""
            map["string_source"] = "onepass"
            OneTrackReporter.track("success_login", map)
            // Only this branch posts LoginEvent; the nickname branch posts none here.
            EventBus.getInstance().post(LoginEvent(0, true))
        }
        // Runs after either branch, so one-pass login is quit on every success.
        OnePassLogin.instance.quitLogin()
    }

    override fun onLoginFailure(reason: String?) {
        OnePassLogin.instance.quitLogin()
        // The state must change before startLogin, or that call would start one-pass again. The
        // application context is not an Activity, so the new-task flag is added and no animation
        // is applied.
        stateMachine.setState(stateMachine.getActivityState())
        // 3：不带转场动画拉起登录页
        stateMachine.startLogin(AppContext.getContext(), phone, 3)
        ToastUtils.showToast(R.string.login_one_pass_fail)
    }

    private fun launchLoadingPage(context: Context) {
        OnePassLoadingActivity.start(context)
    }
}
