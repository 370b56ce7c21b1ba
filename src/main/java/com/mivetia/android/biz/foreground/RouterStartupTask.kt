package com.mivetia.android.biz.foreground

import android.app.Application
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.c.f
import com.sankuai.waimai.router.core.Debugger
import com.mivetia.android.core.router.DeepLinkRouter
import com.mivetia.android.core.router.RouterErrorHandler
import com.mivetia.android.core.router.SchemeRouter
import com.mivetia.android.core.tasks.ForegroundTask

class RouterStartupTask(private val application: Application) : ForegroundTask() {

    override fun run2() {
        initRouter()
    }

    private fun initRouter() {
        Debugger.setLogger(f())
        // Debug logging and the other debugger flag are both off.
        Debugger.a(false)
        Debugger.b(false)
        val builder = DeepLinkRouter(application)
        builder.setErrorHandler(RouterErrorHandler)
        // The interceptor is registered before Router.init so routing starts with it in place.
        SchemeRouter.registerInterceptor(builder.build())
        Router.init(builder)
    }
}
