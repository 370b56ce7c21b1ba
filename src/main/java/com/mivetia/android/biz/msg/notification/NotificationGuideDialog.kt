/*
 * Shows a dialog with a transparent background that asks the user to turn on push notifications,
 * then reports how they respond. onCreate inflates the layout, wires the cancel and confirm
 * buttons and reports a window_expose event. Cancel and an outside touch both dismiss the dialog,
 * raise the stored close count and report window_click. Confirm runs confirmAction and dismisses
 * without changing the count. Each overridden and private method first asks PatchProxy whether the
 * call is handled, and returns early if so.
 */
package com.mivetia.android.biz.msg.notification

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sankuai.waimai.router.Router
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.mivetia.android.biz.msg.R
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.mediator.NotificationGuideController
import com.mivetia.android.mediator.config.RemoteConfigStore
import io.reactivex.rxjava3.functions.Consumer

/**
 * activity is the Dialog context and is also checked for finishing or destroyed in show; source is
 * sent as the page dimension of every tracking event.
 */
class NotificationGuideDialog(
    private val activity: Activity,
    private val source: String,
    private val confirmAction: Consumer<Any>?
) : Dialog(activity) {

    public override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(17893)
        var patchRedirect = changeQuickRedirect
        // If PatchProxy handles onCreate, none of the layout, listeners, window flags or exposure
        // event below are set up.
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                patchRedirect,
                false,
                3530,
                arrayOf<Class<*>>(Bundle::class.java),
                Void.TYPE
            ).isSupported) {
            AppMethodBeat.o(17893)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_notification)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it
            // instead of being swallowed.
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            // FLAG_WATCH_OUTSIDE_TOUCH also delivers those touches to this window as
            // ACTION_OUTSIDE, which onTouchEvent turns into a close.
            setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            )
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            AppMethodBeat.i(17903)
            // Writes back to the onCreate local, so each click rereads the current
            // changeQuickRedirect rather than using the value seen when the listener was created.
            patchRedirect = changeQuickRedirect
            if (PatchProxy.proxy(
                    arrayOf<Any?>(it),
                    this@NotificationGuideDialog,
                    patchRedirect,
                    false,
                    3536,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported) {
                AopAutoTrackHelper.trackViewOnClick(it)
                AppMethodBeat.o(17903)
                return@setOnClickListener
            }
            dismiss()
            // Only cancel and outside-touch closes count toward the threshold; confirm never does.
            increaseCloseCount()
            trackWindowClick("1")
            AopAutoTrackHelper.trackViewOnClick(it)
            AppMethodBeat.o(17903)
        }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            AppMethodBeat.i(17904)
            patchRedirect = changeQuickRedirect
            if (PatchProxy.proxy(
                    arrayOf<Any?>(it),
                    this@NotificationGuideDialog,
                    patchRedirect,
                    false,
                    3537,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported) {
                AopAutoTrackHelper.trackViewOnClick(it)
                AppMethodBeat.o(17904)
                return@setOnClickListener
            }
            // Runs before dismiss; a null confirmAction simply closes the dialog.
            confirmAction?.accept(Unit)
            dismiss()
            trackWindowClick("0")
            AopAutoTrackHelper.trackViewOnClick(it)
            AppMethodBeat.o(17904)
        }
        val dimensions = linkedMapOf(
            "page" to source,
            "content" to "push_open"
        )
        // Reported from onCreate, so a show call that the guard in show rejects never produces an
        // exposure event.
        OneTrackReporter.track("window_expose", dimensions)
        AppMethodBeat.o(17893)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        AppMethodBeat.i(17894)
        var patchRedirect = changeQuickRedirect
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(event),
            this,
            patchRedirect,
            false,
            3531,
            arrayOf<Class<*>>(MotionEvent::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            // When a patch handles the touch, its Boolean result is returned as the consumed flag.
            val onTouchEvent = result.result as Boolean
            AppMethodBeat.o(17894)
            return onTouchEvent
        }
        // A touch outside the dialog closes it like the cancel button
        return if (MotionEvent.ACTION_OUTSIDE == event.action) {
            // Consumes the outside touch: it dismisses, counts the close and reports window_source
            // "2", the same steps cancel takes.
            dismiss()
            increaseCloseCount()
            trackWindowClick("2")
            AppMethodBeat.o(17894)
            true
        } else {
            val onTouchEvent = super.onTouchEvent(event)
            AppMethodBeat.o(17894)
            onTouchEvent
        }
    }

    override fun show() {
        AppMethodBeat.i(17895)
        var patchRedirect = changeQuickRedirect
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 3532, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17895)
            return
        }
        // Skips the call if the dialog is already visible or the activity is finishing or
        // destroyed; a BadTokenException that still occurs is printed, not thrown.
        if (isShowing || activity.isFinishing || activity.isDestroyed) {
            AppMethodBeat.o(17895)
            return
        }
        try {
            super.show()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
        AppMethodBeat.o(17895)
    }

    override fun dismiss() {
        AppMethodBeat.i(17896)
        var patchRedirect = changeQuickRedirect
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 3533, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17896)
            return
        }
        // Calling dismiss on a dialog that is not showing returns at once, and any exception from
        // the framework dismiss is only printed.
        if (!isShowing) {
            AppMethodBeat.o(17896)
            return
        }
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(17896)
    }

    /**
     * Reads the close count from the settings service and adds one only while it is below
     * RemoteConfigStore.notificationGuideCloseThreshold, so the count stops at the threshold; for
     * example, with a threshold of 3, a count of 2 becomes 3 and a count of 3 stays 3.
     */
    private fun increaseCloseCount() {
        AppMethodBeat.i(17897)
        val patchRedirect = changeQuickRedirect
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 3534, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17897)
            return
        }
        // Looks up the controller registered under the key service_setting, which reads and writes
        // the close count.
        val service = Router.getService(
            NotificationGuideController::class.java,
            "service_setting"
        ) as NotificationGuideController
        var closeCount = service.getNotificationGuideCloseCount()
        if (closeCount < RemoteConfigStore.notificationGuideCloseThreshold) {
            service.setNotificationGuideCloseCount(++closeCount)
        }
        AppMethodBeat.o(17897)
    }

    /**
     * windowSource records how the dialog closed: "0" for confirm, "1" for the cancel button and
     * "2" for an outside touch.
     */
    private fun trackWindowClick(windowSource: String) {
        AppMethodBeat.i(17898)
        val patchRedirect = changeQuickRedirect
        if (PatchProxy.proxy(
                arrayOf<Any?>(windowSource),
                this,
                patchRedirect,
                false,
                3535,
                arrayOf<Class<*>>(String::class.java),
                Void.TYPE
            ).isSupported) {
            AppMethodBeat.o(17898)
            return
        }
        // linkedMapOf keeps the page, content and window_source dimensions in insertion order.
        val dimensions = linkedMapOf(
            "page" to source,
            "content" to "push_open",
            "window_source" to windowSource
        )
        OneTrackReporter.track("window_click", dimensions)
        AppMethodBeat.o(17898)
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17900)
            AppMethodBeat.o(17900)
        }
    }
}
