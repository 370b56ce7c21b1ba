/*
 * Opens LoginActivity with the source and type as extras, and uses the type to choose the enter
 * animation when the caller is an Activity. OnePassState moves the machine into this state after a
 * one-pass failure.
 */
package com.mivetia.android.biz.login.state

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.activity.LoginActivity

internal class LoginActivityState(private val stateMachine: LoginStateMachine) : LoginState {

    override fun startLogin(context: Context, source: String?, type: Int) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("key_stat_source", source)
        intent.putExtra("key_from_type", type)
        val isActivity = context is Activity
        // A context that is not an Activity has no task for the new screen to join, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ActivityUtils2.startActivity(context, intent)
        val activity = if (isActivity) context as Activity else null
        // overridePendingTransition needs the calling Activity, so other contexts get no animation
        // choice. A type other than 1, 2 or 3 keeps the default transition.
        if (activity != null) {
            // 1：右侧滑入，2：底部滑入，3：无动画
            if (type == 1) {
                activity.overridePendingTransition(R.anim.slide_right_in, 0)
            } else if (type == 2) {
                activity.overridePendingTransition(R.anim.slide_bottom_in, 0)
            } else if (type == 3) {
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    override fun onLoginSuccess(flag: Boolean) {
        super.onLoginSuccess(flag)
    }

    override fun onLoginFailure(reason: String?) {
        super.onLoginFailure(reason)
    }
}
