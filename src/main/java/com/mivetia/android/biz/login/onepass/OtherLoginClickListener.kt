/*
 * Handles taps on the custom other-login view. A tap on the other-phone text launches
 * LoginActivity from the current page and reports the same click event as the login button, but
 * with a different btn_type.
 */
package com.mivetia.android.biz.login.onepass

import android.app.Activity
import android.content.Context
import android.view.View
import com.netease.nis.quicklogin.utils.LoginUiHelper
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.activity.LoginActivity
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.DeviceUtils
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

internal class OtherLoginClickListener constructor(
    private val activityRef: Ref.ObjectRef<WeakReference<Activity>?>
) : LoginUiHelper.CustomViewListener {

    override fun onClick(context: Context, view: View) {
        if (view.id == R.id.login_other_phone_tv) {
            // If the page was never created or has been collected, nothing launches and nothing is
            // reported.
            activityRef.element?.get()?.let {
                LoginActivity.launch(it, 1)

                val map = LinkedHashMap<String, String>()
                map["device_id"] = DeviceUtils.getDeviceId()
                map["btn_type"] = "其他"
                OneTrackReporter.track("click_signin_login_page", map)
            }
        }
    }
}
