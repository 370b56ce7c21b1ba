/*
 * Handles clicks on the one-pass page by event type. Type 2 flips the shared privacy-agreement
 * flag. Type 4 (login) acts only when agreed: it shows a loading dialog on the current page and
 * reports a click event. Other types are ignored.
 */
package com.mivetia.android.biz.login.onepass

import android.app.Activity
import com.netease.nis.quicklogin.listener.ClickEventListener
import com.mivetia.android.biz.login.onepass.ui.LoadingDialog
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.DeviceUtils
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

internal class ButtonClickListener constructor(
    private val agreed: Ref.BooleanRef,
    private val activityRef: Ref.ObjectRef<WeakReference<Activity>?>,
    private val loadingRef: Ref.ObjectRef<WeakReference<LoadingDialog>?>
) : ClickEventListener {

    override fun onClick(eventType: Int, eventValue: Int) {
        when (eventType) {
            // 勾选隐私协议
            2 -> {
                // Starts from the same value the factory set on the checkbox, so each tap keeps
                // the flag in step with the box.
                agreed.element = !agreed.element
            }

            // 登录
            4 -> {
                // Without agreement there is no dialog and no report.
                if (!agreed.element) {
                    return
                }

                activityRef.element?.get()?.let {
                    // The dialog is built once per config and reused on later taps.
                    if (loadingRef.element == null) {
                        loadingRef.element = WeakReference(LoadingDialog(it))
                    }
                    loadingRef.element?.get()?.show()
                }

                val map = LinkedHashMap<String, String>()
                map["device_id"] = DeviceUtils.getDeviceId()
                map["btn_type"] = "一键登录"
                OneTrackReporter.track("click_signin_login_page", map)
            }
        }
    }
}
