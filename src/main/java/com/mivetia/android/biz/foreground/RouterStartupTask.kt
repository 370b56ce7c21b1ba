/*
 * Foreground startup task that sets up the router library. Logging and debugging are switched off,
 * then a DeepLinkRouter built on the application becomes the root handler given to Router.init.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.components.DefaultLogger
import com.sankuai.waimai.router.core.Debugger
import com.mivetia.android.core.router.DeepLinkRouter
import com.mivetia.android.core.router.RouterErrorHandler
import com.mivetia.android.core.router.SchemeRouter
import com.mivetia.android.core.tasks.ForegroundTask

class RouterStartupTask(private val application: Application) : ForegroundTask() {

    override fun run() {
        initRouter()
    }

    private fun initRouter() {
        // A DefaultLogger is installed, but its output is disabled by the next line.
        Debugger.setLogger(DefaultLogger())
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)
        val builder = DeepLinkRouter(application)
        builder.setGlobalOnCompleteListener(RouterErrorHandler)
        // The interceptor comes from the same builder's URI handler and is registered before
        // Router.init.
        SchemeRouter.registerInterceptor(builder.getUriAnnotationHandler())
        Router.init(builder)
    }
}
