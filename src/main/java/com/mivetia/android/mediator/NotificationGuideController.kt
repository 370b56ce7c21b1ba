/*
 * Contract for deciding, per context, whether the notification guide dialog or pop should show,
 * plus accessors for two session flags, a close count and a cold-start count.
 */
package com.mivetia.android.mediator

import android.content.Context

interface NotificationGuideController {

    fun shouldShowNotificationGuideDialog(context: Context): Boolean

    fun shouldShowNotificationGuidePop(context: Context): Boolean

    fun setNotificationDialogGuideInSession(value: Boolean)

    fun setNotificationPopGuideInSession(value: Boolean)

    fun getNotificationGuideCloseCount(): Int

    fun setNotificationGuideCloseCount(value: Int)

    fun getColdStartCntAfterDisableNotification(): Int

    fun setColdStartCntAfterDisableNotification(value: Int)
}
