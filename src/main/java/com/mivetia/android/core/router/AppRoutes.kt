package com.mivetia.android.core.router

import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import com.mivetia.android.launch.MainActivityNavigatorImpl
import com.mivetia.android.mediator.MainActivityNavigator

/**
 * The app's route and service table, written by hand where the router's annotations would have
 * generated it: paths -> activities (by class name), service keys -> implementations. Each part of
 * the app adds its lines here as it joins the build.
 */
object AppRoutes : IUriAnnotationInit {

    /** Routes; an empty scheme and host also answer under yiyi://main (DefaultHostRoute). */
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/main", "com.mivetia.android.MainActivity", true)
        handler.register("", "", "/commonWebView", "com.mivetia.android.webview.activity.CommonWebViewActivity", true)
        // feed
        handler.register("", "", "/debug", "com.mivetia.android.biz.feed.video.activity.DebugInfoActivity", true)

        // community

        // login and user pages

        // settings and messages

        // start
    }

    /** Services, as Router.getService(interface, key) and Router.getAllServices(interface) find them. */
    @JvmStatic
    fun registerServices() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "app_routes", AppRoutes::class.java, true)
        ServiceLoader.put(MainActivityNavigator::class.java, "service_container", MainActivityNavigatorImpl::class.java, true)
        // core services

        // feed
        ServiceLoader.put(com.mivetia.android.mediator.VideoPlaybackGuide::class.java, "service_video_feed", com.mivetia.android.biz.feed.export.FeedExportImpl::class.java, true)

        // login and user pages

        // settings and messages

        // start
    }
}
