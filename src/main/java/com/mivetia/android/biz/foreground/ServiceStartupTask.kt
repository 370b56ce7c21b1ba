/*
 * Foreground startup task that schedules a push retry and passes the application to every
 * ApplicationInitializer service found through Router. It then updates a cold-start count kept by
 * the "service_setting" NotificationGuideController. Both lookups go through Router, which
 * RouterStartupTask initializes.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.sankuai.waimai.router.Router
import com.mivetia.android.core.push.PushManager
import com.mivetia.android.core.router.ApplicationInitializer
import com.mivetia.android.core.tasks.ForegroundTask
import com.mivetia.android.core.utils.BaseTypeUtils
import com.mivetia.android.core.utils.NotificationHelper
import com.mivetia.android.mediator.NotificationGuideController
import com.mivetia.android.mediator.config.RemoteConfigStore

class ServiceStartupTask(private val application: Application) : ForegroundTask() {

    override fun run() {
        PushManager.scheduleRetry()
        initServices()
        updateColdStartCount()
    }

    private fun initServices() {
        // When BaseTypeUtils reports the list empty, no initializer runs. Otherwise each
        // initializer gets onApplicationInit in the order Router returns them.
        val dispatchers = Router.getAllServices(ApplicationInitializer::class.java)
        if (!BaseTypeUtils.isListEmpty(dispatchers)) {
            for (dispatcher in dispatchers) {
                dispatcher.onApplicationInit(application)
            }
        }
    }

    private fun updateColdStartCount() {
        // If that service is not registered, the count stays unchanged.
        val controller = Router.getService(NotificationGuideController::class.java, "service_setting")
            ?: return
        // Enabled notifications reset the count to 0. While notifications are disabled, the count
        // rises by one per run until it reaches the threshold. For example, with a threshold of 3
        // it goes 0, 1, 2, 3 and then stays at 3.
        if (NotificationHelper.isNotificationEnabled(application)) {
            controller.setColdStartCntAfterDisableNotification(0)
        } else {
            val coldStartCount = controller.getColdStartCntAfterDisableNotification()
            if (coldStartCount >= RemoteConfigStore.notificationColdStartThreshold) {
                // 达到阈值后不再计数
                return
            }
            controller.setColdStartCntAfterDisableNotification(coldStartCount + 1)
        }
    }
}
