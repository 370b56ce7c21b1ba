/*
 * Foreground startup task that sets up the shared logger under the tag "yiyi", picking its
 * persistent backend from remote config.
 */
package com.mivetia.android.biz.foreground

import com.xiaomi.bn.utils.logger.ConsoleLogger
import com.xiaomi.bn.utils.logger.FileLogger
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.log.LoganLogger
import com.mivetia.android.core.tasks.ForegroundTask
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.mediator.config.RemoteConfigStore

class LoggerStartupTask: ForegroundTask() {

    override fun run() {
        (when (RemoteConfigStore.logPersistType) {
            // A logPersistType of 0 pairs ConsoleLogger with FileLogger and any other value uses
            // LoganLogger; the logger is then set to level 0 in debug mode, else 1.
            0 -> LogManager.initLogger("yiyi", ConsoleLogger(), FileLogger())
            else -> LogManager.initLogger("yiyi", ConsoleLogger(), LoganLogger())
        }).setLogLevel(if (DebugUtils.isDebugMode()) 0 else 1)
    }
}
