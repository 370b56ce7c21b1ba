/*
 * Foreground startup task that installs a process-wide RxJava error handler.
 */
package com.mivetia.android.biz.foreground

import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.tasks.ForegroundTask
import com.mivetia.android.core.utils.DebugUtils
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class RxStartupTask : ForegroundTask() {

    override fun run() {
        RxJavaPlugins.setErrorHandler(RxErrorHandler())
    }

    /**
     * RxJavaPlugins passes errors that could not be delivered to a subscriber to this consumer,
     * which casts each one to Throwable.
     */
    class RxErrorHandler : Consumer<Any> {
        override fun accept(throwable: Any) {
            handleError(throwable as Throwable)
        }

        /**
         * In debug mode the error is printed and logged. Otherwise it is dropped, because an
         * installed handler stops RxJava's default report of the error.
         */
        private fun handleError(e: Throwable) {
            if (DebugUtils.isDebugMode()) {
                e.printStackTrace()
                LogManager.log("RxJava throw an exception: " + e.message)
            }
        }
    }
}
