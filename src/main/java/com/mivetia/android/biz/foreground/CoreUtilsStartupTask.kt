/*
 * Foreground startup task that passes the application to AppContext.init.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.xiaomi.bn.utils.coreutils.AppContext
import com.mivetia.android.core.tasks.ForegroundTask

class CoreUtilsStartupTask constructor(private val application: Application) : ForegroundTask() {

    override fun run() {
        AppContext.init(application)
    }

    /**
     * Overrides the base class so this task reports itself as not cancellable.
     */
    override fun isCancellable(): Boolean {
        return false
    }
}
