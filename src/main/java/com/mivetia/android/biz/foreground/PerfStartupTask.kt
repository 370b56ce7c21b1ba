/*
 * Non-cancellable foreground startup task that calls AopManager.init. AppInitStartupTask later
 * calls reloadConfig on the same manager.
 */
package com.mivetia.android.biz.foreground

import com.mivetia.android.core.performance.aop.AopManager
import com.mivetia.android.core.tasks.ForegroundTask

class PerfStartupTask : ForegroundTask() {

    override fun run() {
        AopManager.init()
    }

    override fun isCancellable(): Boolean {
        return false
    }
}
