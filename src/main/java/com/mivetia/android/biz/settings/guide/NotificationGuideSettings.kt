/*
 * Implements NotificationGuideController over persisted values: SettingsPrefs holds the cold-start
 * and guide-close counts, SettingsFlags holds the two in-session flags, and RemoteConfigStore
 * supplies the thresholds. The getters and setters pass values straight through, and the two
 * shouldShow methods combine them into a decision. Neither shouldShow method changes any flag or
 * count, so callers must use the setters to record that a guide was shown or closed. Each method
 * first asks PatchProxy and returns its result when isSupported is reported.
 */
package com.mivetia.android.biz.settings.guide

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.settings.c.SettingsPrefs
import com.mivetia.android.biz.settings.d.SettingsFlags
import com.mivetia.android.core.utils.NotificationHelper
import com.mivetia.android.mediator.NotificationGuideController
import com.mivetia.android.mediator.config.RemoteConfigStore

class NotificationGuideSettings : NotificationGuideController {

    /**
     * Returns whatever setColdStartCntAfterDisableNotification last stored;
     * shouldShowNotificationGuideDialog compares this value against its threshold.
     */
    override fun getColdStartCntAfterDisableNotification(): Int {
        AppMethodBeat.i(18298)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 3816, arrayOf<Class<*>?>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            val intValue = result.result as Int
            AppMethodBeat.o(18298)
            return intValue
        }
        val coldStartCount = SettingsPrefs.getColdStartCount()
        AppMethodBeat.o(18298)
        return coldStartCount
    }

    override fun setColdStartCntAfterDisableNotification(coldStartCntAfterDisableNotification: Int) {
        AppMethodBeat.i(18299)
        if (PatchProxy.proxy(arrayOf<Any?>(coldStartCntAfterDisableNotification), this, changeQuickRedirect, false, 3817, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            AppMethodBeat.o(18299)
            return
        }
        SettingsPrefs.setColdStartCount(coldStartCntAfterDisableNotification)
        AppMethodBeat.o(18299)
    }

    /**
     * Not an override; it reads flag two, which setNotificationDialogGuideInSession writes.
     * Swapping it with flag one would mix the dialog and pop guide states.
     */
    fun isNotificationDialogGuideInSession(): Boolean {
        AppMethodBeat.i(18300)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 3818, arrayOf<Class<*>?>(), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(18300)
            return booleanValue
        }
        val inSession = SettingsFlags.isFlagTwo()
        AppMethodBeat.o(18300)
        return inSession
    }

    override fun setNotificationDialogGuideInSession(notificationDialogGuideInSession: Boolean) {
        AppMethodBeat.i(18301)
        // The boolean is passed to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (notificationDialogGuideInSession) 1 else 0).toByte()), this, changeQuickRedirect, false, 3819, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            AppMethodBeat.o(18301)
            return
        }
        SettingsFlags.setFlagTwo(notificationDialogGuideInSession)
        AppMethodBeat.o(18301)
    }

    override fun setNotificationGuideCloseCount(cnt: Int) {
        AppMethodBeat.i(18302)
        if (PatchProxy.proxy(arrayOf<Any?>(cnt), this, changeQuickRedirect, false, 3820, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            AppMethodBeat.o(18302)
            return
        }
        // shouldShowNotificationGuidePop and shouldShowNotificationGuideDialog read this stored
        // count directly from SettingsPrefs.
        SettingsPrefs.setNotificationGuideCloseCount(cnt)
        AppMethodBeat.o(18302)
    }

    override fun getNotificationGuideCloseCount(): Int {
        AppMethodBeat.i(18303)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 3821, arrayOf<Class<*>?>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            val intValue = result.result as Int
            AppMethodBeat.o(18303)
            return intValue
        }
        val closeCount = SettingsPrefs.getNotificationGuideCloseCount()
        AppMethodBeat.o(18303)
        return closeCount
    }

    /**
     * Reads flag one, the same flag that setNotificationPopGuideInSession writes.
     */
    fun isNotificationPopGuideInSession(): Boolean {
        AppMethodBeat.i(18304)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 3822, arrayOf<Class<*>?>(), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(18304)
            return booleanValue
        }
        val inSession = SettingsFlags.isFlagOne()
        AppMethodBeat.o(18304)
        return inSession
    }

    override fun setNotificationPopGuideInSession(notificationPopGuideInSession: Boolean) {
        AppMethodBeat.i(18305)
        if (PatchProxy.proxy(arrayOf<Any?>((if (notificationPopGuideInSession) 1 else 0).toByte()), this, changeQuickRedirect, false, 3823, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            AppMethodBeat.o(18305)
            return
        }
        SettingsFlags.setFlagOne(notificationPopGuideInSession)
        AppMethodBeat.o(18305)
    }

    override fun shouldShowNotificationGuidePop(context: Context): Boolean {
        AppMethodBeat.i(18306)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 3824, arrayOf<Class<*>?>(Context::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(18306)
            return booleanValue
        }
        // The pop shows only if notifications are off, the pop has not run this session, and the
        // close count is below the threshold. Example: disabled, flag false, count 2, threshold 3
        // gives !(false||false||false) = true; a count of 3 gives false. If notifications are
        // enabled, the other reads are skipped.
        val shouldShow = !(NotificationHelper.isNotificationEnabled(context) || isNotificationPopGuideInSession()
                || SettingsPrefs.getNotificationGuideCloseCount() >= RemoteConfigStore.notificationGuideCloseThreshold)
        AppMethodBeat.o(18306)
        return shouldShow
    }

    override fun shouldShowNotificationGuideDialog(context: Context): Boolean {
        AppMethodBeat.i(18307)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 3825, arrayOf<Class<*>?>(Context::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(18307)
            return booleanValue
        }
        // The dialog also requires the cold-start count to reach its threshold. Example: count 1
        // with threshold 2 makes 1 < 2 true, so nothing is shown; at 2 that check passes. The
        // cold-start count goes through its own proxied getter, but the close count is read from
        // SettingsPrefs directly, so a redirect of getNotificationGuideCloseCount does not change
        // this result.
        val shouldShow = !(NotificationHelper.isNotificationEnabled(context) || isNotificationDialogGuideInSession()
                || getColdStartCntAfterDisableNotification() < RemoteConfigStore.notificationColdStartThreshold
                || SettingsPrefs.getNotificationGuideCloseCount() >= RemoteConfigStore.notificationGuideCloseThreshold)
        AppMethodBeat.o(18307)
        return shouldShow
    }

    /**
     * Redirect slot that PatchProxy consults in every method of this class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
