/*
 * Background startup task that makes five initialization calls against the application and several
 * singletons, one after another on the same thread.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.mivetia.android.biz.launch.startup.AppInitializer
import com.mivetia.android.biz.login.onepass.OnePassLogin
import com.mivetia.android.core.performance.aop.AopManager
import com.mivetia.android.core.router.DeepLinkManager
import com.mivetia.android.core.tasks.BackgroundTask
import com.mivetia.android.webview.WebWhiteList

class AppInitStartupTask constructor(private val application: Application) : BackgroundTask() {

    override fun run() {
        // AppInitializer runs first, before the login prefetch, the two cached whitelists and the
        // AOP config reload, which follow in this order.
        AppInitializer.init(application)
        OnePassLogin.instance.prefetchPhoneNumber()
        DeepLinkManager.loadWhiteListFromCache()
        WebWhiteList.applyCachedWhiteList()
        AopManager.reloadConfig()
    }
}
