package com.mivetia.android.core.router

import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.components.UriSourceTools
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRoutesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Int>()

    @Before
    fun initRouter() {
        // as RouterStartupTask does
        val root = DeepLinkRouter(app)
        // Records 200 for every success and the library's result code for a failure, so each test
        // can assert exactly one outcome.
        root.setGlobalOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(request: UriRequest) { results.add(200) }
            override fun onError(request: UriRequest, resultCode: Int) { results.add(resultCode) }
        })
        Router.init(root)
    }

    @Test
    fun routeOpensItsActivityWithExtras() {
        DefaultUriRequest(app, "/main").putExtra("tab", "mineTab").start()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.mivetia.android.MainActivity", intent.component!!.className)
        assertEquals("mineTab", intent.getStringExtra("tab"))
        assertEquals(listOf(200), results)
    }

    @Test
    fun emptyHostRouteAlsoAnswersUnderYiyiMainFromOutside() {
        DefaultUriRequest(app, "yiyi://main/main").from(UriSourceTools.FROM_EXTERNAL)
            .setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.mivetia.android.MainActivity", intent.component!!.className)
        assertEquals(listOf(200), results)
    }

    @Test
    fun unknownRouteReachesTheErrorHandler() {
        Router.startUri(app, "/no_such_page")
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // 404 is the code reported when no handler takes the request, and no activity is started
        // for it.
        assertEquals(listOf(404), results)
    }
}
