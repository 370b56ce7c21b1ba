/*
 * Fills the router's tables. init registers each path with its target activity on the handler it
 * receives, and registerServices puts interface-to-implementation services into the ServiceLoader
 * under string keys. registerServices also lists AppRoutes itself, so the route init can be found.
 * Activities are named by strings and services by class literals, so only the services are checked
 * when compiling.
 */
package com.mivetia.android.core.router

import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.login.account.AccountImpl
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
        // Arguments are scheme, host, path, target class name and a flag. The class name is a
        // plain string, so a renamed activity is not caught when compiling.
        handler.register("", "", "/main", "com.mivetia.android.MainActivity", true)
        handler.register("", "", "/commonWebView", "com.mivetia.android.webview.activity.CommonWebViewActivity", true)
        // feed
        handler.register("", "", "/debug", "com.mivetia.android.biz.feed.video.activity.DebugInfoActivity", true)
        handler.register("", "", "/video_list", "com.mivetia.android.biz.feed.video.activity.VideoListActivity", true)
        // The extra argument attaches a JumpVideoInterceptor, created once here, to this route
        // alone.
        handler.register("", "", "/video_detail", "com.mivetia.android.biz.feed.video.activity.VideoDetailActivity", true,
            com.mivetia.android.biz.feed.video.jump.JumpVideoInterceptor())

        // community
        handler.register("", "", "/community", "com.mivetia.android.biz.feed.community.CommunityActivity", true)
        handler.register("", "", "/community_member_list", "com.mivetia.android.biz.feed.community.CommunityMemberListActivity", true)

        // login and user pages
        handler.register("", "", "/user", "com.mivetia.android.biz.userinfo.activity.UserActivity", true)

        // settings and messages
        handler.register("", "", "/setting", "com.mivetia.android.biz.settings.activity.SettingActivity", true)
        handler.register("", "", "/userEdit", "com.mivetia.android.biz.settings.activity.UserInfoEditActivity", true)
        handler.register("", "", "/photoPreview", "com.mivetia.android.biz.settings.activity.PhotoPreviewActivity", true)
        handler.register("", "", "/comment_support_list", "com.mivetia.android.biz.msg.CommentSupportListActivity", true)

        // start
    }

    /** Services, as Router.getService(interface, key) and Router.getAllServices(interface) find them. */
    @JvmStatic
    fun registerServices() {
        // Lists AppRoutes as an IUriAnnotationInit under app_routes, so anything that gathers
        // those services through the loader reaches init above.
        ServiceLoader.put(IUriAnnotationInit::class.java, "app_routes", AppRoutes::class.java, true)
        // Keys are plain strings, so the compiler cannot catch a caller asking under a differently
        // spelled key.
        ServiceLoader.put(MainActivityNavigator::class.java, "service_container", MainActivityNavigatorImpl::class.java, true)
        // core services
        ServiceLoader.put(com.mivetia.android.mediator.RegIdProvider::class.java, "service_push", com.mivetia.android.core.push.RegIdProvider::class.java, true)
        // Registered as an ApplicationInitializer, so it is among the implementations that
        // Router.getAllServices returns for that interface.
        ServiceLoader.put(com.mivetia.android.core.router.ApplicationInitializer::class.java, "push_initializer", com.mivetia.android.core.push.PushInitializer::class.java, true)

        // feed
        ServiceLoader.put(com.mivetia.android.mediator.VideoPlaybackGuide::class.java, "service_video_feed", com.mivetia.android.biz.feed.export.FeedExportImpl::class.java, true)
        // The key service_dot maps the exposure interface to the feed's statistics reporter.
        ServiceLoader.put(com.mivetia.android.mediator.DotExposureReporter::class.java, "service_dot", com.mivetia.android.biz.feed.statistics.FeedStatisticsReporter::class.java, true)

        // login and user pages
        ServiceLoader.put(Account::class.java, "Account", AccountImpl::class.java, true)
        // LogoutService is served by UserInfoServiceImpl under service_user.
        ServiceLoader.put(com.mivetia.android.mediator.LogoutService::class.java, "service_user", com.mivetia.android.biz.userinfo.service.UserInfoServiceImpl::class.java, true)

        // settings and messages
        ServiceLoader.put(com.mivetia.android.mediator.NotificationGuideController::class.java, "service_setting", com.mivetia.android.biz.settings.guide.NotificationGuideSettings::class.java, true)
        ServiceLoader.put(com.mivetia.android.mediator.NotificationMediator::class.java, "service_message", com.mivetia.android.biz.msg.notification.NotificationMediatorImpl::class.java, true)

        // start
        ServiceLoader.put(com.mivetia.android.mediator.DummyActivityNameProvider::class.java, "service_main", com.mivetia.android.launch.DummyActivityNameProvider::class.java, true)
    }
}
