/*
 * Exercises the /video_detail route and the paths by which a shared video reaches the home feed,
 * all against a StubServerRule server. setUp registers routes through RouterStartupTask and
 * empties AppContext's static activity map; open() builds each activity and records it so tearDown
 * can destroy it, and nextStarted() polls Robolectric for the next started intent. One group opens
 * VideoDetailActivity, directly or through the route, and checks its list, comment dialog, like
 * rollback and comment-failure toast. The other starts cold with a shared video, from an external
 * route request or the clipboard, and checks that video comes first in the home feed.
 */
package com.mivetia.android.biz.feed.video.jump

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivetia.android.MainActivity
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.video.activity.VideoDetailActivity
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.fragment.VideoFlowFragment
import com.mivetia.android.biz.feed.video.fragment.feedOf
import com.mivetia.android.biz.feed.video.fragment.resetThrottle
import com.mivetia.android.biz.feed.video.fragment.waitFor
import com.mivetia.android.biz.foreground.RouterStartupTask
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.net.ApiClient
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.stubserver.SlowNetwork
import com.mivetia.stubserver.StubServer
import com.mivetia.stubserver.StubServerRule
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.components.UriSourceTools
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.xiaomi.bn.videoplayer.holder.DefaultPlayerSlot
import com.xiaomi.bn.videoplayer.holder.SecondPlayerSlot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The route /video_detail with JumpVideoInterceptor on it, as AppRoutes registers it, and a shared video at start. */
@RunWith(RobolectricTestRunner::class)
class JumpVideoInterceptorTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val stub = StubServerRule()
    private val server = stub.server
    /**
     * Every activity open() builds, in order, so tearDown can take each through pause, stop and
     * destroy.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()
    private val slots = booleanArrayOf(DefaultPlayerSlot.isInUse(), SecondPlayerSlot.isInUse())

    @Before
    fun setUp() {
        DefaultPlayerSlot.setInUse(true)
        SecondPlayerSlot.setInUse(true)
        // Registers the router's routes, which every DefaultUriRequest in these tests depends on.
        RouterStartupTask(app).run()
        // a fresh process: no pages of earlier tests in the app's activity list
        (AppContext::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        for (page in opened) page.pause().stop().destroy()
        DefaultPlayerSlot.setInUse(slots[0])
        SecondPlayerSlot.setInUse(slots[1])
        com.mivetia.android.biz.feed.video.fragment.closeDialogsAndThrottle()
        UserManager.getInstance().reset()
        ApiClient.getInstance().clearCookies()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent?): T {
        // setup() brings the activity up to resumed before it is handed back.
        val page = Robolectric.buildActivity(type, intent).setup()
        opened.add(page)
        return page.get()
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // getNextStartedActivity removes the intent it returns, so each call yields a newer start;
        // the assignment in the lambda keeps the one that ended the wait.
        waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Returns the videoId the home feed made current, after checking it is also the adapter's
     * first item.
     */
    private fun firstOfHomeFeed(intent: Intent?): String? {
        lateinit var feed: VideoFlowFragment
        // the home page is up (and has read the clipboard) before the feed arrives
        SlowNetwork.during(server) {
            feed = feedOf(open(MainActivity::class.java, intent))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        waitFor { feed.currentVideo != null }
        val list = feed.requireView().findViewById<CommonRecyclerLayout>(R.id.recycler_layout)
        // Matching the current video with adapter row 0 shows the shared video was put at the head
        // of the list, not just selected.
        assertEquals(feed.currentVideo, list.adapter.getObjectAt(0)!!.data)
        return feed.currentVideo!!.videoId
    }

    @Test
    fun inTheAppTheVideoOpensInItsDetailPageWithItsComments() {
        // A bare AppCompatActivity is enough as the context an in-app request starts from.
        val host = open(AppCompatActivity::class.java, null)
        // Started from an activity with no from(...) source, unlike the external request further
        // down, which ends on MainActivity instead.
        DefaultUriRequest(host, "/video_detail").putExtra("video_id", "v3").putExtra("show_comment", true).start()
        val started = nextStarted()
        assertEquals(VideoDetailActivity::class.java.name, started.component!!.className)
        // Robolectric only records the start, so the recorded intent is built into a real activity
        // here and its extras are read as the app reads them.
        val detail = open(VideoDetailActivity::class.java, started)
        val list = detail.findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)
        // The detail list holds exactly the one requested video.
        waitFor { list.adapter.itemCount == 1 }
        assertEquals("v3", (list.adapter.getObjectAt(0)!!.data as VideoItemBean).videoId)
        // show_comment makes the page add the comment fragment under the tag "comment" once it has
        // loaded.
        waitFor { detail.supportFragmentManager.findFragmentByTag("comment") != null }
        val comments = detail.supportFragmentManager.findFragmentByTag("comment") as CommentDialogFragment
        assertTrue(comments.dialog!!.isShowing)
    }

    @Test
    fun aRefusedLikeOrUnlikeOnTheDetailPageRestoresTheHeart() {
        val login = LoginService.getInstance()
        login.getMessageCode("13800000001").blockingFirst()
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().data)
        // Liked before the failing route is set, so the server starts with v3 liked and v5 not.
        UserInfoApi.create().supportVideo("v3", true).blockingFirst()
        // From here every support request fails, the like of v5 and the unlike of v3 alike.
        server.route("POST", "/api/v1/video/support") { throw IllegalStateException("busy") }
        // u1 likes v3 and not v5: each tap turns the heart, and the refusal turns it back
        for ((videoId, liked) in listOf("v3" to true, "v5" to false)) {
            // Each video gets its own detail activity, recorded in opened for tearDown.
            val detail = open(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java).putExtra("video_id", videoId))
            val list = detail.findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)
            waitFor { list.layoutManager!!.findViewByPosition(0) != null }
            val heart = list.layoutManager!!.findViewByPosition(0)!!.findViewById<ImageView>(R.id.iv_heart)
            val shown = if (liked) R.drawable.icon_liked else R.drawable.icon_unliked
            // The heart first shown must match the server's state for that video.
            assertEquals(shown, shadowOf(heart.drawable).createdFromResId)
            // Same steps as VideoFlowFragmentTest's tap(): let pending work run, then clear the
            // throttle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            resetThrottle()
            list.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.cl_like).performClick()
            // Checked with no looper run after the click, since the heart turns as soon as the
            // click is handled.
            assertNotEquals(shown, shadowOf(heart.drawable).createdFromResId)
            // The refusal then turns it back to the state first shown.
            waitFor { shadowOf(heart.drawable).createdFromResId == shown }
            // The bean's flag is restored along with the icon.
            assertEquals(liked, (list.adapter.getObjectAt(0)!!.data as VideoItemBean).like)
        }
    }

    @Test
    fun aCommentTheServerRefusesOnTheDetailPageShowsTheFailureToast() {
        val login = LoginService.getInstance()
        login.getMessageCode("13800000001").blockingFirst()
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().data)
        val detail = open(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java).putExtra("video_id", "v3"))
        val list = detail.findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)
        waitFor { list.layoutManager!!.findViewByPosition(0) != null }
        // the server has lost the sign-in: it answers the comment with status 401
        ApiClient.getInstance().clearCookies()
        // Forgets toasts shown so far, so the wait below sees only one raised by the comment
        // attempt.
        ShadowToast.reset()
        // the page's own comment bar under the list (each video of the list has a comment button too)
        val page = detail.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        page.getChildAt(1).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.et_input_comment).setText("看饿了")
        input.findViewById<TextView>(R.id.tv_post_comment).performClick()
        waitFor { server.lastReceived("/api/v1/comment/add") != null }
        // The comment request did reach the server, carrying the video's id.
        assertEquals("v3", server.lastReceived("/api/v1/comment/add").p("videoId"))
        waitFor { ShadowToast.getLatestToast() != null }
        // The expected text comes from the comment_fail resource, so the check follows any change
        // of wording.
        assertEquals(app.getString(R.string.comment_fail), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg).text.toString())
    }

    @Test
    fun aSharedVideoOnColdStartOpensFirstInTheHomeFeed() {
        // FROM_EXTERNAL marks the request as coming from outside the app, which sends it to
        // MainActivity rather than the detail page.
        DefaultUriRequest(app, "/video_detail").from(UriSourceTools.FROM_EXTERNAL)
            .putExtra("video_id", "v3").putExtra("ref", "share").start()
        val started = nextStarted()
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The video's detail was already requested by the time the start was recorded; its
        // exposeSource is checked as sent.
        assertEquals("4", server.lastReceived("/api/v1/video/client/detail").p("exposeSource"))
        // MainActivity is built from the recorded intent, so the shared video's id reaches the
        // feed inside it.
        assertEquals("v3", firstOfHomeFeed(started))
    }

    @Test
    fun aVideoLinkOnTheClipboardAtStartOpensFirstInTheHomeFeed() {
        // The bean carries only an id and a URL on the server's static path, and the feed must
        // still put v3 first.
        val shared = VideoItemBean().apply { videoId = "v3"; videoUrl = server.baseUrl() + "static/video/v3.mp4" }
        // The clipboard payload is the yiyi: prefix followed by the bean as JSON.
        ClipboardUtils.copyText("yiyi:" + JsonUtils.toJson(shared))
        // A null intent leaves the clipboard as the only source of the video.
        assertEquals("v3", firstOfHomeFeed(null))
        // The app empties the clipboard once it has taken the link.
        assertEquals("", ClipboardUtils.getText().toString())
    }
}
