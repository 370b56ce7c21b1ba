/*
 * Non-cancellable foreground startup task that initializes CrashReporter with the application and
 * then installs HookManager.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.mivetia.android.core.performance.hook.HookManager
import com.mivetia.android.core.tasks.ForegroundTask
import com.mivetia.android.crash.CrashReporter

class SdkInitStartupTask constructor(private val application: Application) : ForegroundTask() {

    override fun run() {
        // Crash reporting is set up before the hooks are installed.
        CrashReporter.init(application)
        HookManager.install()
    }

    override fun isCancellable(): Boolean {
        return false
    }

}
