/*
 * One shared object whose two counters are written on the main thread by fetchOfficialUnreadCount.
 * A caller that also needs the interactive count reads it from the field inside the callback,
 * after the fetch has updated it; NotificationMediatorImpl does this.
 */
package com.mivetia.android.biz.msg.data

import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * The unread counts of the messages tab: interactive messages and official notices, as the server
 * last reported them. The tab header and the main screen's dot read them.
 */
object UnreadMsgHelper {
    @JvmStatic
    var interactiveUnreadCount: Int = 0

    @JvmStatic
    var officialUnreadCount: Int = 0

    /** Asks the server for both counts, keeps them, then hands the official count to callback. */
    @JvmStatic
    fun fetchOfficialUnreadCount(callback: Consumer<Int>) {
        MessageService.getInstance().getUnreadCount()
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val data = response.data
                // On a non-200 status or a missing body, both counters keep their earlier values.
                if (response.status == 200 && data != null) {
                    // A missing key counts as 0.
                    interactiveUnreadCount = data.get("interactive")?.asInt ?: 0
                    officialUnreadCount = data.get("official")?.asInt ?: 0
                }
                callback.accept(officialUnreadCount)
            }, {
                // On an error the callback still runs, with the last known official count.
                callback.accept(officialUnreadCount)
            })
    }
}
