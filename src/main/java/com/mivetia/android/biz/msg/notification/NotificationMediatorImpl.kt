/*
 * showOpenNotificationDialog asks the router for the settings controller, then returns an
 * Observable that shows the dialog only when it is subscribed to and emits when the dialog closes.
 * checkMessageCountState fetches the unread counts and passes both to the caller.
 */
package com.mivetia.android.biz.msg.notification

import android.app.Activity
import androidx.core.util.Pair
import com.sankuai.waimai.router.Router
import com.mivetia.android.biz.msg.data.UnreadMsgHelper
import com.mivetia.android.core.utils.NotificationHelper
import com.mivetia.android.mediator.NotificationGuideController
import com.mivetia.android.mediator.NotificationMediator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * The "service_message" mediator: the open-notification dialog of the start-up dialog sequence,
 * and the unread counts (interactive, official) that the main screen's message dot shows.
 */
class NotificationMediatorImpl : NotificationMediator {

    /**
     * Shows NotificationGuideDialog when the "service_setting" controller allows it; emits true
     * once the dialog is closed, false when it is not shown.
     */
    override fun showOpenNotificationDialog(activity: Activity): Observable<Boolean> {
        // The router can return null; that case is treated the same as a guide that should not be
        // shown.
        val controller: NotificationGuideController? = Router.getService(NotificationGuideController::class.java, "service_setting")
        if (controller == null || !controller.shouldShowNotificationGuideDialog(activity)) {
            return Observable.just(false)
        }
        // Observable.create defers the dialog until subscription, so each subscription shows its
        // own dialog.
        return Observable.create { emitter ->
            val dialog = NotificationGuideDialog(activity, "home", Consumer {
                // The dialog's consumer opens the system notification settings for this app.
                NotificationHelper.openNotificationSettings(activity)
            })
            // Nothing is emitted until the dialog is dismissed, so a sequence that waits on this
            // Observable pauses while the dialog is open.
            dialog.setOnDismissListener {
                emitter.onNext(true)
                emitter.onComplete()
            }
            // The guide is marked as shown for this session before the dialog appears.
            controller.setNotificationDialogGuideInSession(true)
            dialog.show()
        }
    }

    /**
     * The pair holds the interactive count first and the official count second; the interactive
     * count is read after the fetch has refreshed it.
     */
    override fun checkMessageCountState(callBack: Consumer<Pair<Int, Int>>) {
        UnreadMsgHelper.fetchOfficialUnreadCount(Consumer { official ->
            callBack.accept(Pair(UnreadMsgHelper.interactiveUnreadCount, official))
        })
    }
}
